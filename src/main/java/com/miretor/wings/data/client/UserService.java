/*
 * Wraps the backend's REST endpoints as blocking calls for the app's customer flows: sign-in and
 * registration, orders, prices, payment methods, address books, time slots, promo codes and file
 * uploads. Each public method builds query parameters or a JSON body and gets a Request.Builder
 * from the inherited newRequestBuilder. It then runs the request synchronously with execute() on
 * the client from getHttpClient, so callers must stay off the UI thread, and wraps the Response in
 * ApiResponse. Most methods return a parsed model when both the HTTP status and the body status
 * report success, throw RequestException when the body reports an error, and otherwise return null
 * or an empty list. Two static caches, a country list and the most-used locations, are shared by
 * every instance.
 */
package com.miretor.wings.data.client;

import android.text.TextUtils;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.data.CategoryPackageItem;
import com.miretor.wings.data.ContactWing;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Driver;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.LowestPackageList;
import com.miretor.wings.data.MapProvider;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.Review;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.User;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PayFortSettings;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on WingService for getHttpClient, newRequestBuilder, newPageIterator, isLoggedIn and the
 * JSON and JPEG media types used when building request bodies.
 */
public class UserService extends WingService {

    /**
     * Holds the last non-empty most-used-locations result for every instance. It is written only
     * through cacheMostUsedLocations and read under the class lock in getMostUsedLocations. That
     * method reuses it only when both the variant flag and the customer id match the current
     * request.
     */
    private static MostUsedLocations cachedMostUsedLocations;
    /**
     * Whether cachedMostUsedLocations holds the souq variant. Read and written together with it
     * under the class lock.
     */
    private static boolean cachedMostUsedLocationsSouq;
    /**
     * Country list shared by all instances. getCountryList fills it after a successful fetch and
     * returns copies of it afterwards. The field is public and read without a lock, so anything
     * that replaces or clears it changes what the next getCountryList call returns. If the server
     * returns an empty array, the empty list is stored, and the size check makes the next call
     * fetch again.
     */
    public static ArrayList<CountryInterItem> cachedCountryList = new ArrayList<>();

    public UserService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Passes a null token, so getUserAccount supplies no extra header map and the request carries
     * only what newRequestBuilder itself sets. A non-2xx response whose body is not marked as an
     * error yields null.
     */
    public User getCustomerProfile() throws IOException, JSONException {
        return getUserAccount(null);
    }

    /**
     * Asks the server whether promoCode applies to the shipment described by orderNew, sending
     * everything as query parameters of a GET. A null orderNew returns null before any request is
     * made. The volumetric item, both addresses and the courier package, together with its order
     * price, must be non-null, or building the parameters throws NullPointerException.
     */
    public PromoCod applyPromo(OrderNew orderNew, String promoCode) throws IOException, JSONException {
        if (orderNew == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        VolumetricWeightItem volume = orderNew.getVolumetricWeightItem();
        AddressBook senderAddress = orderNew.getSenderAddres();
        AddressBook recipientAddress = orderNew.getRecipientAddress();
        CourierPackageItem package_ = orderNew.getCourierPackageItem();

        // Dimensions go out in the item's own unit system: the SM getters when getMetric() is
        // true, the IN getters otherwise. The unit value tells the server which system applies.
        // The same pattern is repeated in getStartingFromPackagePrices, getPaymentMethodsForPrice,
        // getCourierPrices and createNewOrder, so a change to one should be mirrored in the
        // others.
        params.put("dimensions.unit", volume.getMeasure());
        params.put("dimensions.length", volume.getMetric() ? volume.getLengthInSM() : volume.getLengthInIN());
        params.put("dimensions.height", volume.getMetric() ? volume.getHeightInSM() : volume.getHeightInIN());
        params.put("dimensions.width", volume.getMetric() ? volume.getWidthInSM() : volume.getWidthInIN());
        params.put("dimensions.weight", volume.getSelectedWeight());
        params.put("from_latitude", senderAddress.getLat());
        params.put("from_longitude", senderAddress.getLon());
        params.put("to_latitude", recipientAddress.getLat());
        params.put("to_longitude", recipientAddress.getLon());
        params.put("from_country_id", senderAddress.getCountryId());
        params.put("to_country_id", recipientAddress.getCountryId());
        params.put("price_id", package_.getOrderPrice().getId());
        params.put("package_id", package_.getId());

        params.put("promo_code", promoCode);
        // Logged-in users call the customer path and guests call the public path. The parameter
        // map is identical for both.
        Request request = newRequestBuilder(WingService.isLoggedIn() ? "/api/v2/customer/promo" : "/api/v2/public/promo", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        // Success requires both a 2xx HTTP status and a success status in the ApiResponse body. An
        // error status throws RequestException carrying the server message and the HTTP code. Any
        // other outcome, such as a non-2xx response whose body is not marked as an error, returns
        // null. Most methods below follow this same three-way split.
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return new PromoCod(apiResponse.getData());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * Fetches one page of the customer's orders from the v1 endpoint and returns a PageIterator
     * holding that page's items plus the server's total. Each Order is flagged as not received.
     * Returns null when the response is neither a success nor an error.
     */
    public PageIterator<Order> getCustomerOrders(int page) throws IOException, JSONException {
        PageIterator<Order> result = newPageIterator();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("use_solr", true);
        Request request = newRequestBuilder("/api/v1/customer/orders", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<Order> orders = new ArrayList<>();
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Order order = new Order(jsonArray.getJSONObject(i));
                // setReceive(false) marks these as outgoing orders; getRecipientOrderListItems
                // sets true for the same Order type.
                order.setReceive(false);
                orders.add(order);
            }
            result.setItems(orders);
            // total is the server's count across all pages, not the size of this page. A missing
            // total key throws JSONException after the items have already been parsed.
            result.setTotal(responseData.getInt("total"));
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * Calls the v2 mobile order endpoint with sender=true and marks each OrderListItem as not
     * received. getSentOrderListItems and getOrderListItems call the same endpoint with
     * sender=false.
     */
    public PageIterator<OrderListItem> getSentOrderListItemsPaged(int page) throws IOException, JSONException {
        PageIterator<OrderListItem> result = newPageIterator();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("use_solr", true);
        params.put("sender", true);
        Request request = newRequestBuilder("/api/v2/customer/orders/mobile", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<OrderListItem> orders = new ArrayList<>();
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                OrderListItem order = new OrderListItem(jsonArray.getJSONObject(i));
                order.setReceive(false);
                orders.add(order);
            }
            result.setItems(orders);
            result.setTotal(responseData.getInt("total"));
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Sends sender=false and marks every item as received. This is the same request
     * getOrderListItems makes; the two differ only in that this one returns a PageIterator with a
     * total, while the other returns a bare list.
     */
    public PageIterator<OrderListItem> getSentOrderListItems(int page) throws IOException, JSONException {

        PageIterator<OrderListItem> result = newPageIterator();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("use_solr", true);
        params.put("sender", false);
        Request request = newRequestBuilder("/api/v2/customer/orders/mobile", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<OrderListItem> orders = new ArrayList<>();
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                OrderListItem order = new OrderListItem(jsonArray.getJSONObject(i));
                order.setReceive(true);
                orders.add(order);
            }
            result.setItems(orders);
            result.setTotal(responseData.getInt("total"));
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Pages through the v1 recipient order endpoint, building full Order objects and flagging
     * every one as received. The result carries the server's total, like getCustomerOrders.
     */
    public PageIterator<Order> getRecipientOrderListItems(int page) throws IOException, JSONException {
        PageIterator<Order> result = newPageIterator();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("use_solr", true);
        Request request = newRequestBuilder("/api/v1/recipient/orders", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<Order> orders = new ArrayList<>();
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Order order = new Order(jsonArray.getJSONObject(i));
                order.setReceive(true);
                orders.add(order);
            }
            result.setItems(orders);
            result.setTotal(responseData.getInt("total"));
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Makes the same sender=false request as getSentOrderListItems but drops the total, so callers
     * cannot tell from the result how many pages exist. An empty page comes back as an empty list,
     * not null.
     */
    public ArrayList<OrderListItem> getOrderListItems(int page) throws IOException, JSONException {

        ArrayList<OrderListItem> result = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("use_solr", true);
        params.put("sender", false);
        Request request = newRequestBuilder("/api/v2/customer/orders/mobile", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<OrderListItem> orders = new ArrayList<>();
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                OrderListItem order = new OrderListItem(jsonArray.getJSONObject(i));
                order.setReceive(true);
                orders.add(order);
            }
            result.addAll(orders);
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Lists supported countries as MarketPlaceItem entries from the public endpoint. When the
     * success body has no array, an empty mutable list is returned rather than null. The
     * getMarketPlaceId() result on each item is not used.
     */
    public ArrayList<MarketPlaceItem> getCountry() throws IOException, JSONException {

        Request request = newRequestBuilder("/api/v1/public/supported_countries").get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {

            JSONArray data = apiResponse.getJSONArray();
            ArrayList<MarketPlaceItem> result = new ArrayList<>();
            if (data == null) {
                return result;
            }
            int itemCount = data.length();
            for (int i = 0; i < itemCount; i++) {
                MarketPlaceItem item = new MarketPlaceItem(data.getJSONObject(i));
                item.getMarketPlaceId();
                result.add(item);

            }
            return result;

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * A non-empty cache is returned as a fresh copy, so callers may change that list without
     * affecting the cache. On a fetch, the same list instance is both cached and returned, so
     * changes a caller makes to that first result do show up in the cache. This method never
     * throws RequestException: every unsuccessful response yields an immutable empty list.
     */
    public List<CountryInterItem> getCountryList() throws IOException, JSONException {

        if (cachedCountryList != null && cachedCountryList.size() > 0) {
            return new ArrayList<>(cachedCountryList);
        }

        Request request = newRequestBuilder("/api/v1/country/list/").get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data == null) {
                return Collections.emptyList();
            }
            ArrayList<CountryInterItem> result = new ArrayList<>();
            int cnt = data.length();
            for (int i = 0; i < cnt; i++) {
                CountryInterItem countryInterItem = new CountryInterItem(data.getJSONObject(i));
                result.add(countryInterItem);
            }
            cachedCountryList = result;
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Picks the list entry whose short name matches the stored preference, but only for AE, SA and
     * UZ. Any other stored value, or no matching entry, returns null. Both comparisons ignore
     * case, so a stored "sa" matches an entry named "SA". The call may trigger a network fetch
     * through getCountryList.
     */
    public CountryInterItem getDefaultCountry() throws IOException, JSONException {

        List<CountryInterItem> list = getCountryList();
        String shortName = PreferenceUtils.getCountryShortName();
        for (CountryInterItem item : list) {
            if ("AE".equalsIgnoreCase(shortName)) {
                if ("AE".equalsIgnoreCase(item.getSortName())) {
                    return item;
                }
            } else if ("SA".equalsIgnoreCase(shortName)) {
                if ("SA".equalsIgnoreCase(item.getSortName())) {
                    return item;
                }
            } else if ("UZ".equalsIgnoreCase(shortName)) {
                if ("UZ".equalsIgnoreCase(item.getSortName())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the lowest package prices. A success without an array and any non-error failure both
     * give an immutable empty list; only an error body throws.
     */
    public List<LowestPackageList> getLowestPackageList() throws IOException, JSONException {

        Request request = newRequestBuilder("/api/v1/packages/lowest").get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data == null) {
                return Collections.emptyList();
            }
            int cnt = data.length();
            List<LowestPackageList> result = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                LowestPackageList lowestPackageList = new LowestPackageList(data.getJSONObject(i));
                result.add(lowestPackageList);
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Requests settings for an order and device on the getSettings path. fetchPayFortSettings
     * sends the same two parameters to a different path and parses the response the same way.
     */
    public PayFortSettings getPayFortSettings(Long orderId, String deviceToken) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("device_id", deviceToken);
        Request request = newRequestBuilder("/api/v1/payFort/getSettings", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            return new PayFortSettings(responseData);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Same parameters and parsing as getPayFortSettings, but against the fetch_settings path.
     */
    public PayFortSettings fetchPayFortSettings(Long orderId, String deviceToken) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("device_id", deviceToken);
        Request request = newRequestBuilder("/api/v1/payfort/fetch_settings", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            return new PayFortSettings(responseData);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * With a non-empty token, an anonymous HashMap subclass supplies an Authorization header of
     * "Bearer " plus the token. With a null or empty token, the header map passed is null, so only
     * newRequestBuilder's own headers apply. This lets the call run before a session token has
     * been stored.
     */
    public MapProvider getMapProvider(final String token) throws IOException, JSONException {
        Request request = newRequestBuilder("/api/v2/map_geo_provider/active", null, (TextUtils.isEmpty(token) ? null : new HashMap<String, String>() {
            {
                put("Authorization", "Bearer " + token);
            }
        })).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            return new MapProvider(responseData);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Hits the same active-provider endpoint as getMapProvider with no extra headers and no
     * parameters.
     */
    public MapProvider getMapProviderOnDashboard() throws IOException, JSONException {
        Map<String, Object> params = null;
        Request request = newRequestBuilder("/api/v2/map_geo_provider/active", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            return new MapProvider(responseData);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }
    /**
     * Uses the same optional Bearer header pattern as getMapProvider. registerCustomer calls it
     * with a freshly issued token before that token is stored as the session.
     */
    public SettingsItem getMarketplaceSettings(final String token) throws IOException, JSONException {

        Request request = newRequestBuilder("/api/v1/marketplace", null, (TextUtils.isEmpty(token) ? null : new HashMap<String, String>() {
            {
                put("Authorization", "Bearer " + token);
            }
        })).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            return new SettingsItem(responseData);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }
    /**
     * The TransactionListPages value is sent under the cod_status key. The date window comes from
     * TimeUtils.getFromDate and getToDate, the same window getTransactionCountOrders uses.
     */
    public Transaction getTransactions(TransactionListPages pageNo) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("cod_status", pageNo);
        params.put("from_date", TimeUtils.getFromDate());
        params.put("to_date",TimeUtils.getToDate());
        Request request = newRequestBuilder("/api/v1/customer/transactions/",params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            return new Transaction(responseData);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }
    /**
     * A request is made only for a logged-in user whose marketplace id equals the public
     * marketplace id. Everyone else gets null with no network call. The ids are compared with
     * intValue(), so both preference values must be non-null.
     */
    public List<AddressBook> getSouqAddressBookList() throws IOException, JSONException {
        if (WingService.isLoggedIn() && PreferenceUtils.getMarketPlaceId().intValue() == PreferenceUtils.getPublicMarketPlaceId().intValue()) {
            Request request = newRequestBuilder("/api/v1/warehouse/address_books").get().build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse apiResponse = new ApiResponse(response);
            if (response.isSuccessful() && apiResponse.isSuccess()) {
                List<AddressBook> result = new ArrayList<>();
                JSONObject responseData = apiResponse.getData();
                JSONArray jsonArray = responseData.getJSONArray("list");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    AddressBook addressBook = new AddressBook(jsonArray.getJSONObject(i));
                    result.add(addressBook);
                }
                return result;
            } else if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
            return null;
        }
        return null;
    }

    /**
     * The language and marketplace are put straight into the path with String.format instead of
     * the parameter map. The list is read from apiResponse.getJSONObject() rather than getData(),
     * unlike most methods here.
     */
    public List<TermsModel> getTerms() throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/terms?languageKey=en&marketplaceId=%s", ApiUtils.getDefaultMarketPlaceID())).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getJSONObject();
            List<TermsModel> result = new ArrayList<>();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                TermsModel terms = new TermsModel(jsonArray.getJSONObject(i));
                result.add(terms);
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Returns one SelectItem per cod status, pairing its count with the status string. optLong and
     * optString fall back to 0 and an empty string when a key is missing.
     */
    public List<SelectItem> getTransactionCountOrders() throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("from_date", TimeUtils.getFromDate());
        params.put("to_date", TimeUtils.getToDate());
        Request request = newRequestBuilder("/api/v1/customer/cod/status_counts/",params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data == null) {
                return Collections.emptyList();
            }
            int cnt = data.length();
            List<SelectItem> result = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                JSONObject topObject = data.getJSONObject(i);
                SelectItem selectItem = new SelectItem(topObject.optLong("count"), topObject.optString("cod_status"));
                result.add(selectItem);
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Chooses the customer or public sample-items path by login state. A missing list key throws
     * JSONException, while a non-error failure returns an empty list.
     */
    public List<VolumetricWeightItem> getWeightList() throws IOException, JSONException {
        String url = isLoggedIn()?  "/api/v1/sample_items":"/api/v1/public/sample_items";
        Request request = newRequestBuilder(url).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getJSONObject();
            List<VolumetricWeightItem> result = new ArrayList<>();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                VolumetricWeightItem volumetricWeightItem = new VolumetricWeightItem(jsonArray.getJSONObject(i));
                result.add(volumetricWeightItem);
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Copies email, phone and address into a new ContactWing. optString gives an empty string for
     * any key that is missing.
     */
    public ContactWing getWingPhoneNumber() throws IOException, JSONException {
        Request request = newRequestBuilder("/api/v1/contact_us").get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            ContactWing contact = new ContactWing();
            contact.setEmail(responseData.optString("email"));
            contact.setPhoneNumber(responseData.optString("phone"));
            contact.setAddress(responseData.optString("address"));
            return contact;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Posts the account's login, password, names, customer id and email to the recipient
     * activation endpoint, with remember_me set to true. This method never throws
     * RequestException: a non-2xx response, or a body that is neither fail nor success, returns
     * null.
     */
    public User activateUser(User account) throws CustomerNotFoundException, IOException, JSONException {
        Request.Builder request = newRequestBuilder("/api/v1/recipient/activate");
        JSONObject jsonObject =  new JSONObject();
        jsonObject.put("username",account.getLogin());
        jsonObject.put("password",account.getPassword());
        jsonObject.put("remember_me",true);
        jsonObject.put("first_name",account.getFirstName());
        jsonObject.put("last_name",account.getLastName());
        jsonObject.put("customer_id",account.getCustomerId());
        jsonObject.put("email",account.getEmail());
        RequestBody postBody = RequestBody.create(WingService.jsonMediaType, jsonObject.toString());
        request.post(postBody);
        Request result = request.build();
        Response response = getHttpClient().newCall(result).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {

            JSONObject responseData = apiResponse.getData();
            // A fail body carrying a user becomes CustomerNotFoundException, which holds that user
            // and its id_token. A fail body without a user falls through to null.
            if (apiResponse.isFail()) {
                if (responseData.has("user")) {
                    User user = new User(responseData.optJSONObject("user"));
                    user.setSessionId(responseData.optString("id_token"));
                    throw new CustomerNotFoundException(user);
                }
            } else if (apiResponse.isSuccess()) {
                // On success, the returned id_token is used straight away to load the full
                // account, and the token is then set as that user's session id. A null account
                // from getUserAccount leads to a null result.
                String sessionId = responseData.optString("id_token");
                User aUser = getUserAccount(sessionId);
                if (aUser != null) {
                    aUser.setSessionId(sessionId);
                    return aUser;
                }
            }
        }
        return null;

    }

    /**
     * Sends the current and new password and returns true on any 2xx without looking at the body
     * status. A non-2xx response always throws: with the server message when the body is an error,
     * otherwise with "Bad request". So the method never returns false.
     */
    public Boolean changePassword(String currentPassword, String password) throws IOException, JSONException {

        JSONObject dataObject = new JSONObject();
        dataObject.putOpt("password", password);
        dataObject.putOpt("current_password", currentPassword);
        Request request = newRequestBuilder("/api/v1/account/change_password").post(RequestBody.create(WingService.jsonMediaType, dataObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            // The body is not read on this path, so the response is closed here to release its
            // connection.
            response.close();
            return true;
        }
        ApiResponse apiResponse = new ApiResponse(response);
        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        throw new RequestException("Bad request", response.code());
    }

    /** Keeps locations as the cached variant named by isSouq, both under the class lock. */
    private static MostUsedLocations cacheMostUsedLocations(MostUsedLocations locations, boolean isSouq) {
        // Both fields change in one locked block, so a reader never pairs one variant's locations
        // with the other variant's flag.
        synchronized (UserService.class) {
            cachedMostUsedLocations = locations;
            cachedMostUsedLocationsSouq = isSouq;
        }
        // Returns the same instance it stored, so callers can cache and return in a single
        // expression.
        return locations;
    }

    /**
     * Returns the customer's most-used sender and recipient locations. The souq variant uses the
     * v2 endpoint and builds AddressBook lists; the other variant uses v1 and builds Place lists
     * through the Old setters. When both lists come back empty, nothing is cached and null is
     * returned, so the next call asks the server again.
     */
    public MostUsedLocations getMostUsedLocations(Boolean isSouqLocation) throws IOException, JSONException {
        // The cache is keyed by customer id and by isSouqLocation, so a hit always matches the
        // requested variant.
        // PreferenceUtils.getUser() must be non-null here whenever the cache is set.
        MostUsedLocations cached;
        boolean cachedSouq;
        // Both fields are copied under the lock, so the check below compares a locations object
        // with the flag that was written together with it.
        synchronized (UserService.class) {
            cached = cachedMostUsedLocations;
            cachedSouq = cachedMostUsedLocationsSouq;
        }
        // isSouqLocation is unboxed for the comparison, so it must be non-null. Example: after a
        // souq result is cached for customer 7, a call with false for customer 7 misses the cache,
        // fetches the v1 lists, and replaces the cached entry.
        if (cached != null && cachedSouq == isSouqLocation && cached.getCustomerId().equals(PreferenceUtils.getUser().getCustomerId())) {
            return cached;
        }
        Request request = isSouqLocation ? newRequestBuilder("/api/v2/customer/most_used_addresses").get().build() : newRequestBuilder("/api/v1/customer/most_used_addresses").get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            // Both arrays are required. getJSONArray throws JSONException if either key is
            // missing, even when the other array has entries.
            JSONArray senderArray = responseData.getJSONArray("sender_locations");

            JSONArray recipientArray = responseData.getJSONArray("recipient_locations");
            if (isSouqLocation) {
                List<AddressBook> senderLocations = new ArrayList<>();
                int length;
                length = senderArray.length();
                for (int i = 0; i < length; i++) {
                    senderLocations.add(new AddressBook(senderArray.getJSONObject(i)));
                }

                int cnt = recipientArray.length();
                List<AddressBook> recipientLocations = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    recipientLocations.add(new AddressBook(recipientArray.getJSONObject(i)));
                }
                // One non-empty list is enough to build and cache a result. For example, 2 sender
                // addresses and 0 recipient addresses are cached with an empty recipient list.
                if (senderLocations.size() > 0 || recipientLocations.size() > 0) {
                    MostUsedLocations locations = new MostUsedLocations();
                    locations.setSenderLocations(senderLocations);
                    locations.setRecipientLocations(recipientLocations);
                    // The customer id is read again from preferences when the result is stored,
                    // which ties the cache entry to whoever is logged in at that moment.
                    locations.setCustomerId(PreferenceUtils.getUser().getCustomerId());
                    return cacheMostUsedLocations(locations, true);
                }

            } else {
                List<Place> senderLocations = new ArrayList<>();
                int length;
                length = senderArray.length();
                for (int i = 0; i < length; i++) {
                    senderLocations.add(new Place(senderArray.getJSONObject(i)));
                }
                int cnt = recipientArray.length();
                List<Place> recipientLocations = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    recipientLocations.add(new Place(recipientArray.getJSONObject(i)));
                }
                if (senderLocations.size() > 0 || recipientLocations.size() > 0) {
                    MostUsedLocations locations = new MostUsedLocations();
                    locations.setSenderLocationsOld(senderLocations);
                    locations.setRecipientLocationsOld(recipientLocations);
                    locations.setCustomerId(PreferenceUtils.getUser().getCustomerId());
                    return cacheMostUsedLocations(locations, false);
                }
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Sends the status as a query parameter on a PUT with an empty JSON body. Any 2xx returns true
     * without checking the body status.
     */
    public Boolean updateOrderStatus(Long orderId, OrderStatus status) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status.getValue());
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/status", orderId), params).put(RequestBody.create(WingService.jsonMediaType, "")).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Sends the status with empty reason and note strings. This method never throws
     * RequestException; any failure simply returns false.
     */
    public boolean updateFetchItemStatus(Long orderId, String status) throws IOException, JSONException {
        JSONObject fetchObject = new JSONObject();
        fetchObject.putOpt("reason", "");
        fetchObject.putOpt("note", "");
        fetchObject.putOpt("status", status);
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/fetch_item/status_update", orderId)).put(RequestBody.create(WingService.jsonMediaType, fetchObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * Reports a status for one push-log id via PUT. The result is true only when both the HTTP
     * status and the body status succeed.
     */
    public Boolean sendPushLogStatus(long log, String status) throws IOException, JSONException {
        JSONObject pushLogObject = new JSONObject();
        pushLogObject.put("status", status);
        Request request = newRequestBuilder(String.format("/api/v1/customer/push_log/%s", log)).put(RequestBody.create(WingService.jsonMediaType, pushLogObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Logged-in users POST a body with order_id 0, the package id, both places and the promo code.
     * Guests GET the public path with at most package_id, so the places and the promo code are not
     * sent. In the public case, a null packageId means no parameter map at all.
     */
    public List<String> getPaymentMethods(Place senderPlace, Place receiverPlace, Integer packageId, String promoCode) throws IOException, JSONException {
        Request request;
        if (WingService.isLoggedIn()) {
            JSONObject payload = new JSONObject();
            payload.put("order_id", 0);
            payload.put("package_id", packageId);
            JSONArray locations = new JSONArray();
            // These setters change the caller's Place objects, and the pickup flags are then
            // carried in each toJson() output. The sender is always the first array element.
            senderPlace.setIsPickup(true);
            receiverPlace.setIsPickup(false);
            locations.put(senderPlace.toJson());
            locations.put(receiverPlace.toJson());
            payload.put("locations", locations);
            payload.put("promo_code", promoCode);
            RequestBody requestBody = RequestBody.create(WingService.jsonMediaType, payload.toString());
            request = newRequestBuilder("/api/v1/customer/payment_methods").post(requestBody).build();
        } else {
            Map<String, Object> params = null;
            if (packageId != null) {
                params = new HashMap<>();
                params.put("package_id", packageId);
            }
            request = newRequestBuilder("/api/v1/public/payment_methods", params).get().build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data == null) {
                return Collections.emptyList();
            }
            int cnt = data.length();
            List<String> result = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                result.add(String.valueOf(data.optString(i)));
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    public List<PackageItemNew> getStartingFromPackagePrices(AddressBook fromAddress, AddressBook toAddress, VolumetricWeightItem weightItem) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", weightItem.getMeasure());
        params.put("dimensions.length", weightItem.getMetric() ? weightItem.getLengthInSM() : weightItem.getLengthInIN());
        params.put("dimensions.height", weightItem.getMetric() ? weightItem.getHeightInSM() : weightItem.getHeightInIN());
        params.put("dimensions.width", weightItem.getMetric() ? weightItem.getWidthInSM() : weightItem.getWidthInIN());
        params.put("dimensions.weight", weightItem.getSelectedWeight());
        params.put("from_latitude", fromAddress.getLat());
        params.put("from_longitude", fromAddress.getLon());
        params.put("to_latitude", toAddress.getLat());
        params.put("to_longitude", toAddress.getLon());
        params.put("from_country_id", fromAddress.getCountryId());
        params.put("to_country_id", toAddress.getCountryId());


        // If either address is a souq address, the request adds courier_type FBA. Otherwise no
        // courier_type is sent and the server applies its default.
        if (fromAddress.isSouqAddress() || toAddress.isSouqAddress()) {
            params.put("courier_type", "FBA");
        }
        String endPoint = WingService.isLoggedIn() ? "/api/v2/customer/packages/prices/starting_from" : "/api/v2/public/packages/prices/starting_from";
        Request request = newRequestBuilder(endPoint, params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();

            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            List<PackageItemNew> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                PackageItemNew packageItemNew = new PackageItemNew(jsonArray.getJSONObject(i));
                result.add(packageItemNew);
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Uses the same shipment parameters as getStartingFromPackagePrices, plus the chosen price and
     * package ids, and returns the allowed payment method names as strings.
     */
    public List<String> getPaymentMethodsForPrice(AddressBook fromAddress, AddressBook toAddress, VolumetricWeightItem weightItem, Long priceId, Long packageId) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", weightItem.getMeasure());
        params.put("dimensions.length", weightItem.getMetric() ? weightItem.getLengthInSM() : weightItem.getLengthInIN());
        params.put("dimensions.height", weightItem.getMetric() ? weightItem.getHeightInSM() : weightItem.getHeightInIN());
        params.put("dimensions.width", weightItem.getMetric() ? weightItem.getWidthInSM() : weightItem.getWidthInIN());
        params.put("dimensions.weight", weightItem.getSelectedWeight());
        params.put("from_latitude", fromAddress.getLat());
        params.put("from_longitude", fromAddress.getLon());
        params.put("to_latitude", toAddress.getLat());
        params.put("to_longitude", toAddress.getLon());
        params.put("from_country_id", fromAddress.getCountryId());
        params.put("to_country_id", toAddress.getCountryId());
        params.put("price_id", priceId);
        params.put("package_id", packageId);

        String endPoint = WingService.isLoggedIn() ? "/api/v2/customer/payment_methods" : "/api/v2/public/payment_methods";
        Request request = newRequestBuilder(endPoint, params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data == null) {
                return Collections.emptyList();
            }
            int cnt = data.length();
            List<String> result = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                result.add(String.valueOf(data.optString(i)));
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return Collections.emptyList();
    }

    /**
     * A success with no array gives an empty list because the loop count stays 0. Each element is
     * reduced to an id and a name by setAddresData.
     */
    public List<SelectItem> getNeighborhoods(Long countryId, Long cityId) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("country_id", countryId);
        params.put("city_id", cityId);

        Request request = newRequestBuilder("/api/v2/neighborhoods", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray typeValue = apiResponse.getJSONArray();
            List<SelectItem> typeObject = new ArrayList<>();
            int department = 0;
            if (typeValue != null) {
                department = typeValue.length();
            }

            for (int i = 0; i < department; i++) {
                typeObject.add(setAddresData(typeValue.getJSONObject(i)));
            }
            return typeObject;

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Loads the driver assigned to an order. The order id is formatted into the path, so a null id
     * becomes the text "null" in the URL.
     */
    public Driver getOrderDriver(Long orderId) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/driver", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new Driver(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * The lat and lon values are read with getDouble, so a missing or non-numeric value throws
     * JSONException instead of returning a position.
     */
    public LatLng getDriverLocation(Long orderId) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/driver/location", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new LatLng(data.getDouble("lat"), data.getDouble("lon"));
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * courierType is upper-cased before sending, so it must be non-null. Only entries whose
     * has_supplier is true are kept. For example, a list whose has_supplier values are true, false
     * and true returns 2 items. getBoolean throws if an entry lacks the key.
     */
    public List<CourierPackageItem> getCourierPrices(AddressBook fromAddress, AddressBook toAddress, VolumetricWeightItem weightItem, String courierType) throws IOException, JSONException {
        String type = courierType.toUpperCase();
        Map<String, Object> params = new HashMap<>();
        params.put("dimensions.unit", weightItem.getMeasure());
        params.put("dimensions.length", weightItem.getMetric() ? weightItem.getLengthInSM() : weightItem.getLengthInIN());
        params.put("dimensions.height", weightItem.getMetric() ? weightItem.getHeightInSM() : weightItem.getHeightInIN());
        params.put("dimensions.width", weightItem.getMetric() ? weightItem.getWidthInSM() : weightItem.getWidthInIN());
        params.put("dimensions.weight", weightItem.getSelectedWeight());
        params.put("from_latitude", fromAddress.getLat());
        params.put("from_longitude", fromAddress.getLon());
        params.put("to_latitude", toAddress.getLat());
        params.put("to_longitude", toAddress.getLon());
        params.put("from_country_id", fromAddress.getCountryId());
        params.put("to_country_id", toAddress.getCountryId());
        params.put("courier_type", type);
        String endPoint = WingService.isLoggedIn()?  "/api/v2/packages/prices/":"//api/v2/public/packages/prices/";
        Request request = newRequestBuilder(endPoint, params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();

            JSONArray jsonArray = responseData.getJSONArray("list");

            int length = jsonArray.length();
            List<CourierPackageItem> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (jsonArray.getJSONObject(i).getBoolean("has_supplier")) {
                    CourierPackageItem courierPackageItem = new CourierPackageItem(jsonArray.getJSONObject(i));
                    result.add(courierPackageItem);
                }

            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }


    /**
     * Builds the nested address object that createNewOrder sends for sender and recipient. It
     * holds the contact and street fields, the coordinates, and country, city and neighborhood
     * objects, each with id, name and code. address_type falls back to "residential" when unset.
     * With org.json, putting a null value removes the key, so unset fields are left out rather
     * than sent as null.
     */
    private JSONObject toAddressJson(AddressBook fromAddress) throws JSONException {
        JSONObject addressObject = new JSONObject();
        addressObject.put("address_type", fromAddress.getAddressType() != null ? fromAddress.getAddressType() : "residential");
        addressObject.put("apartment", fromAddress.getApartment());
        addressObject.put("building", fromAddress.getBuiding());
        addressObject.put("landmark", fromAddress.getLandmark());
        addressObject.put("name", fromAddress.getName());
        addressObject.put("phone", fromAddress.getPhone());
        addressObject.put("phone_code", fromAddress.getPhoneCode());
        addressObject.put("phone_without_code", fromAddress.getPhoneWithoutCode());
        addressObject.put("street", fromAddress.getStreetName());
        addressObject.put("lat", fromAddress.getLat());
        addressObject.put("lon", fromAddress.getLon());
        addressObject.put("email", fromAddress.getEmail());

        JSONObject country = new JSONObject();
        country.put("id", fromAddress.getCountryId());
        country.put("name", fromAddress.getCountryName());
        country.put("code", fromAddress.getCountryCode());

        addressObject.put("country", country);
        JSONObject city = new JSONObject();
        city.put("id", fromAddress.getCityId());
        city.put("name", fromAddress.getCityName());
        city.put("code", fromAddress.getCityCode());
        addressObject.put("city", city);

        JSONObject neighbourhood = new JSONObject();
        neighbourhood.put("id", fromAddress.getNeighborhoodId());
        neighbourhood.put("name", fromAddress.getRegionName());
        neighbourhood.put("code", fromAddress.getNeighborhoodCode());

        addressObject.put("neighborhood", neighbourhood);
        return addressObject;
    }

    /**
     * Turns an OrderNew into the v2 order-creation body and posts it. Returns null with no request
     * when the user is not logged in, or when the app is in public mode on a marketplace other
     * than the public one. On success, the server's id and payment_url are written onto the same
     * OrderNew, which is returned.
     */
    public OrderNew createNewOrder(OrderNew order) throws CutOffTimeException, IOException, JSONException {
        if (!WingService.isLoggedIn() || (PreferenceUtils.isPublic() && PreferenceUtils.getMarketPlaceId().intValue() != PreferenceUtils.getPublicMarketPlaceId().intValue())) {
            return null;
        }

        JSONObject orderObject = new JSONObject();
        if (order.getSenderAddres() != null) {
            orderObject.put("sender_data", toAddressJson(order.getSenderAddres()));
        }
        if (order.getRecipientAddress() != null) {
            orderObject.put("recipient_data", toAddressJson(order.getRecipientAddress()));
        }
        // Photos are sent as strings and attachments as Long ids. Each array is added only when
        // its list is non-null and non-empty.
        if (order.getPhotos() != null && !order.getPhotos().isEmpty()) {
            JSONArray photoArray = new JSONArray();
            for (String photo : order.getPhotos()) {
                photoArray.put(photo);
            }
            orderObject.put("photos", photoArray);
        }
        if (order.getAttachments() != null && !order.getAttachments().isEmpty()) {
            JSONArray attachmentArray = new JSONArray();
            for (Long attachment : order.getAttachments()) {
                attachmentArray.put(attachment);
            }
            orderObject.put("attachments", attachmentArray);
        }
        if (order.getVolumetricWeightItem() != null) {
            JSONObject dimensions = new JSONObject();
            VolumetricWeightItem volumetricWeightItem = order.getVolumetricWeightItem();
            dimensions.put("unit", volumetricWeightItem.getMeasure());
            dimensions.put("length", volumetricWeightItem.getMetric() ? volumetricWeightItem.getLengthInSM() : volumetricWeightItem.getLengthInIN());
            dimensions.put("height", volumetricWeightItem.getMetric() ? volumetricWeightItem.getHeightInSM() : volumetricWeightItem.getHeightInIN());
            dimensions.put("width", volumetricWeightItem.getMetric() ? volumetricWeightItem.getWidthInSM() : volumetricWeightItem.getWidthInIN());
            dimensions.put("weight", volumetricWeightItem.getSelectedWeight());
            orderObject.put("dimensions", dimensions);
        }

        // Falls back to LEAVE_CONCIERGE when the order has no choice, so recipient_not_available
        // is always present in the body.
        if (order.getRecipient_not_available() != null) {
            orderObject.put("recipient_not_available", order.getRecipient_not_available().getJsonValue());
        } else {
            orderObject.put("recipient_not_available",RecipientDropDownEnum.LEAVE_CONCIERGE.getJsonValue());
        }


        // The presence test uses getNewPackageItem, but the ids come from getCourierPackageItem
        // and its order price. Both must therefore be set whenever a new package item is present.
        if (order.getNewPackageItem() != null) {
            JSONObject packageObject = new JSONObject();
            packageObject.put("id", order.getCourierPackageItem().getId());
            JSONObject packageObjectPrice = new JSONObject();
            packageObjectPrice.put("id", order.getCourierPackageItem().getOrderPrice().getId());
            packageObject.put("package_price", packageObjectPrice);
            orderObject.put("package_type", packageObject);
        }
        // PAYPAL and CREDIT_CARD always set the payer to SENDER. Other types use the chosen payer
        // and default to SENDER. When there is no payment type, neither key is sent.
        if (order.getPaymentType() != null) {
            orderObject.put("payment_type", order.getPaymentType().getValue());
            if (order.getPaymentType().equals(PaymentType.PAYPAL) || order.getPaymentType().equals(PaymentType.CREDIT_CARD)) {
                orderObject.put("payer", PaymentDoneByType.SENDER.getValue());
            } else if (order.getPayerType() != null) {
                orderObject.put("payer", order.getPayerType().getValue());
            } else {
                orderObject.put("payer", PaymentDoneByType.SENDER.getValue());
            }
        }
        // charge_items is always sent, possibly empty. A positive cod amount adds a cod line, and
        // CREDIT_BALANCE adds a service_custom line with charge 0. For example, a cod amount of
        // 50.0 paid by CREDIT_BALANCE gives two entries: cod 50.0, then service_custom 0.
        JSONArray chargeArray = new JSONArray();
        if (order.getCodAmount() > 0.0) {
            JSONObject charge = new JSONObject();
            charge.put("charge_type", "cod");
            charge.put("quantity", 1);
            charge.put("charge", order.getCodAmount());
            chargeArray.put(charge);
        }

        // Calling equals on the constant keeps this check null-safe when the order has no payment
        // type.
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            JSONObject charge = new JSONObject();
            charge.put("charge_type", "service_custom");
            charge.put("quantity", 1);
            charge.put("charge", 0);
            chargeArray.put(charge);
        }

        orderObject.put("charge_items", chargeArray);
        orderObject.put("note", order.getNote());
        orderObject.put("force_create", order.isForceCreate());
        orderObject.put("fragile", order.isFragile());
        if (order.getPromoCod() != null) {
            orderObject.put("promo_code", order.getPromoCod().getCode());
        }

        // Timeslot fields are sent only for positive ids, each together with its estimated time
        // formatted by TimeUtils.formatServerDate. An id of 0 or null leaves out both keys of that
        // pair.
        if (order.getPickupTimeslotId() != null && order.getPickupTimeslotId() > 0) {
            orderObject.put("pickup_timeslot_availability_id", order.getPickupTimeslotId());
            orderObject.put("pickup_timeslot_time", TimeUtils.formatServerDate(order.getEstimatedPickupTime()));
        }
        if (order.getDeliveryTimeslotId() != null && order.getDeliveryTimeslotId() > 0) {
            orderObject.put("drop_off_timeslot_availability_id", order.getDeliveryTimeslotId());
            orderObject.put("drop_off_timeslot_time", TimeUtils.formatServerDate(order.getEstimatedDeliveryTime()));
        }
        orderObject.put("parcel_value", order.getItemValue());

        if (order.getReferenceId() != null) {
            orderObject.put("reference_id", order.getReferenceId());
        }
        if (order.getPieceCount() != null && order.getPieceCount() > 0) {
            orderObject.put("piece_count", order.getPieceCount());
        }

        orderObject.put("driver_id", null);


        Request request = newRequestBuilder("/api/v2/customer/order").post(RequestBody.create(WingService.jsonMediaType, orderObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            order.setId(data.optLong("id"));
            order.setPayPalUrl(data.optString("payment_url"));
            return order;
        } else if (apiResponse.isError()) {
            // An error whose code is "package" becomes CutOffTimeException, so callers can handle
            // it apart from other errors. Every other error becomes RequestException.
            if ("package".equals(apiResponse.getCode())) {
                throw new CutOffTimeException(apiResponse.getMessage());
            }
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;

    }


    /**
     * Posts a customer_feedback rating with score and note. The order id is sent both in the path
     * and in the body.
     */
    public Boolean saveCustomerFeedback(FeedBackItem feedBackItem, Long orderID) throws IOException, JSONException {
        JSONObject objectData = new JSONObject();
        objectData.put("score", feedBackItem.getScore());
        objectData.put("note", feedBackItem.getComment());
        objectData.put("order_id", orderID);
        objectData.put("rating_type", "customer_feedback");
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/save_customer_feedback", orderID)).post(
                RequestBody.create(WingService.jsonMediaType, objectData.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }


    /**
     * Loads one order through the v2 mobile path as an OrderNew. getOrder reads the v1 path into
     * the older Order type.
     */
    public OrderNew getOrderNew(Long orderId) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v2/customer/order/%s/mobile", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            OrderNew order = new OrderNew(data);
            return order;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    public Order getOrder(Long orderId) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            Order order = new Order(data);
            return order;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Any unsuccessful response, an error body included, returns an empty list, because this
     * method never checks isError.
     */
    public List<HistoryItem> getOrderHistory(Long orderId) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/order/%s/history_items", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getData().getJSONArray("list");
            int length = jsonArray.length();
            List<HistoryItem> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                result.add(new HistoryItem(jsonArray.getJSONObject(i)));
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Registers with the email as username. A fail body carrying a user becomes
     * CustomerNotFoundException, with the token read from the nested token.id_token. A success
     * reads id_token from the top level of data instead. Both paths make two more blocking
     * requests, for the account and the marketplace settings, before finishing.
     */
    public User registerCustomer(User customer) throws CustomerNotFoundException, IOException, JSONException {
        JSONObject dataObject = new JSONObject();

        dataObject.putOpt("username", customer.getEmail());
        dataObject.putOpt("first_name", customer.getFirstName());
        dataObject.putOpt("last_name", customer.getLastName());
        dataObject.putOpt("phone", customer.getPhone());
        dataObject.putOpt("password", customer.getPassword());
        Request request = newRequestBuilder("/api/v1/customer/register").post(RequestBody.create(WingService.jsonMediaType, dataObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = apiResponse.getData();
            if (apiResponse.isFail()) {
                if (data.has("user")) {
                    User user = new User(data.optJSONObject("user"));
                    String idToken = data.optJSONObject("token").optString("id_token");
                    // Settings are fetched with the new token directly, because it has not yet
                    // been stored as the session.
                    user.setSettingsItem(getMarketplaceSettings(idToken));
                    user.setSessionId(idToken);
                    throw new CustomerNotFoundException(user);
                }
            } else if (apiResponse.isSuccess()) {
                String sessionId = data.optString("id_token");
                User user = getUserAccount(sessionId);
                user.setSettingsItem(getMarketplaceSettings(sessionId));
                user.setSessionId(sessionId);
                return user;
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Serialises the whole SettingsDto with Gson, which leaves out null fields by default. Returns
     * only whether the HTTP status was 2xx. The body is not read, so the response is closed before
     * returning.
     */
    public Boolean saveSettings(SettingsDto settingsDto) throws IOException {
        String settings = new Gson().toJson(settingsDto);
        Request request = newRequestBuilder("/api/v1/customer/settings").put(RequestBody.create(WingService.jsonMediaType, settings)).build();
        Response response = getHttpClient().newCall(request).execute();
        boolean successful = response.isSuccessful();
        response.close();
        return successful;
    }

    /**
     * Asks for a payment of the given type for an existing order and returns
     * ApiResponse.getString() on success. requestNewOrderPayment does the same for an OrderNew on
     * the same path.
     */
    public String requestOrderPayment(Order order, PaymentType type) throws IOException, JSONException {
        JSONObject payload = new JSONObject();
        payload.put("payment_type", type.getValue());
        Request request = newRequestBuilder(String.format("/api/v1/order/%s/order-payment", order.getId())).post(RequestBody.create(WingService.jsonMediaType,
                payload.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getString();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Same request and result handling as requestOrderPayment, taking the id from an OrderNew.
     */
    public String requestNewOrderPayment(OrderNew order, PaymentType type) throws IOException, JSONException {
        JSONObject payload = new JSONObject();
        payload.put("payment_type", type.getValue());
        Request request = newRequestBuilder(String.format("/api/v1/order/%s/order-payment", order.getId())).post(RequestBody.create(WingService.jsonMediaType,
                payload.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getString();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Echoes every field of PayFortSettings to the save_fetch path for the given id. Command and
     * currency are upper-cased and language lower-cased, so those three getters must be non-null.
     * savePayFortSettings builds the identical body for a different path.
     */
    public Boolean savePayFortFetchSettings(Long log, PayFortSettings payFortSettings) throws IOException, JSONException {
        JSONObject objectData = new JSONObject();
        objectData.put("access_code", payFortSettings.getAccessCode());
        objectData.put("amount", payFortSettings.getAmount());
        objectData.put("command", payFortSettings.getCommand().toUpperCase());
        objectData.put("currency", payFortSettings.getCurrency().toUpperCase());
        objectData.put("customer_email", payFortSettings.getCustomerEmail());
        objectData.put("language", payFortSettings.getLanguage().toLowerCase());
        objectData.put("merchant_identifier", payFortSettings.getMerchant_identifier());
        objectData.put("merchant_reference", payFortSettings.getMerchant_reference());
        objectData.put("sdk_token", payFortSettings.getSdkToken());
        objectData.put("fort_id", payFortSettings.getFortId());
        objectData.put("customer_ip", payFortSettings.getCustomerIp());
        objectData.put("customer_name", payFortSettings.getCustomerName());
        objectData.put("order_id", payFortSettings.getOrderId());
        objectData.put("eci", payFortSettings.getEci());
        objectData.put("expiry_date", payFortSettings.getExpiryDate());
        objectData.put("payment_option", payFortSettings.getPaymentOption());
        objectData.put("payment_url", payFortSettings.getPaymentURL());
        objectData.put("response_code", payFortSettings.getResponseCode());
        objectData.put("response_message", payFortSettings.getResponseMessage());
        objectData.put("return_url", payFortSettings.getReturnURL());
        objectData.put("signature", payFortSettings.getSignature());
        objectData.put("status", payFortSettings.getStatus());
        Request request = newRequestBuilder(String.format("/api/v1/payfort/save_fetch/%s", log)).post(RequestBody.create(WingService.jsonMediaType,
                objectData.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Builds the same body as savePayFortFetchSettings, including the case changes, and posts it
     * to the savePayFort path.
     */
    public Boolean savePayFortSettings(Long log, PayFortSettings payFortSettings) throws IOException, JSONException {
        JSONObject objectData = new JSONObject();
        objectData.put("access_code", payFortSettings.getAccessCode());
        objectData.put("amount", payFortSettings.getAmount());
        objectData.put("command", payFortSettings.getCommand().toUpperCase());
        objectData.put("currency", payFortSettings.getCurrency().toUpperCase());
        objectData.put("customer_email", payFortSettings.getCustomerEmail());
        objectData.put("language", payFortSettings.getLanguage().toLowerCase());
        objectData.put("merchant_identifier", payFortSettings.getMerchant_identifier());
        objectData.put("merchant_reference", payFortSettings.getMerchant_reference());
        objectData.put("sdk_token", payFortSettings.getSdkToken());
        objectData.put("fort_id", payFortSettings.getFortId());
        objectData.put("customer_ip", payFortSettings.getCustomerIp());
        objectData.put("customer_name", payFortSettings.getCustomerName());
        objectData.put("order_id", payFortSettings.getOrderId());
        objectData.put("eci", payFortSettings.getEci());
        objectData.put("expiry_date", payFortSettings.getExpiryDate());
        objectData.put("payment_option", payFortSettings.getPaymentOption());
        objectData.put("payment_url", payFortSettings.getPaymentURL());
        objectData.put("response_code", payFortSettings.getResponseCode());
        objectData.put("response_message", payFortSettings.getResponseMessage());
        objectData.put("return_url", payFortSettings.getReturnURL());
        objectData.put("signature", payFortSettings.getSignature());
        objectData.put("status", payFortSettings.getStatus());
        Request request = newRequestBuilder(String.format("/api/v1/savePayFort/%s", log)).post(RequestBody.create(WingService.jsonMediaType,
                objectData.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Always POSTs, even for an address that already has an id. In that case the id travels in the
     * body built by toAddressBookJson.
     */
    public Boolean saveAddressBook(AddressBook addressBook) throws IOException, JSONException {
        Request.Builder requestBuilder = newRequestBuilder("/api/v2/customer/address_books");
        JSONObject address = toAddressBookJson(addressBook);
        Request request;
        request = requestBuilder.post(RequestBody.create(WingService.jsonMediaType, address.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Builds the address-book body. id is included only when set. A single test, getCityId() !=
     * null, decides for all three nested objects (country, city and neighborhood) whether an id
     * goes in next to the name. Without a city id, each of them carries a name only.
     */
    public JSONObject toAddressBookJson(AddressBook addressBook) throws JSONException {
        JSONObject address = new JSONObject();
        if (addressBook.getId() != null) {
            address.put("id", addressBook.getId());
        }
        address.put("name", addressBook.getName());
        address.put("address_type", addressBook.getAddressType());
        address.put("apartment", addressBook.getApartment());
        address.put("building", addressBook.getBuiding());
        address.put("street", addressBook.getStreetName());
        address.put("landmark", addressBook.getLandmark());
        address.put("pickup", addressBook.getPickup());
        address.put("lat", addressBook.getLat());
        address.put("lon", addressBook.getLon());
        address.put("phone", addressBook.getPhone());
        address.put("phone_code", addressBook.getPhoneCode());
        address.put("phone_without_code",addressBook.getPhoneWithoutCode());
        JSONObject country = new JSONObject();
        if (addressBook.getCityId() != null) {
            country.put("id", addressBook.getCountryId());
            country.put("name", addressBook.getCountryName());
        } else {
            country.put("name", addressBook.getCountryName());
        }
        address.put("country", country);
        JSONObject city = new JSONObject();
        if (addressBook.getCityId() != null) {
            city.put("id", addressBook.getCityId());
            city.put("name", addressBook.getCityName());
        } else {
            city.put("name", addressBook.getCityName());
        }
        address.put("city", city);

        JSONObject region = new JSONObject();
        if (addressBook.getCityId() != null) {
            region.put("id", addressBook.getNeighborhoodId());
            region.put("name", addressBook.getRegionName());
        } else {
            region.put("name", addressBook.getRegionName());
        }
        address.put("neighborhood", region);
        return address;
    }

    /**
     * isCountrySearch is unboxed, so it must be non-null. When it is true, the stored user
     * country's id limits the search. The search text is always put in the parameter map, even
     * when null.
     */
    public PageIterator<AddressBook> getAddressBooks(int page, Boolean isCountrySearch, String searchQuery) throws IOException, JSONException {
        PageIterator<AddressBook> result = newPageIterator();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("search", searchQuery);
        if (isCountrySearch) {
            params.put("country_id", PreferenceUtils.getUserCountry().getCountryId());
        }
        Request request = newRequestBuilder("/api/v2/customer/address_books", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<AddressBook> apiResponseList = new ArrayList<>();
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                apiResponseList.add(new AddressBook(jsonArray.getJSONObject(i)));
            }
            result.setItems(apiResponseList);
            result.setTotal(responseData.getInt("total"));
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Returns the value string from the data object. optString gives an empty string when the
     * value key is missing.
     */
    public String requestAirwaybill(Long order) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/airwaybill", order)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getData().optString("value");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Works like requestAirwaybill, but uses the international invoice path for the order.
     */
    public String requestInternationalInvoice(Long order) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/international/%s/invoice", order)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getData().optString("value");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * putOpt skips null values, so only the fields that are set are sent. The method returns a
     * boolean and never throws RequestException for a rejected update.
     */
    public boolean updateCustomer(User user) throws IOException, JSONException {
        JSONObject obj = new JSONObject();
        obj.putOpt("first_name", user.getFirstName());
        obj.putOpt("last_name", user.getLastName());
        obj.putOpt("email", user.getEmail());
        obj.putOpt("phone", user.getPhone());
        Request request = newRequestBuilder("/api/v1/customer/update").put(RequestBody.create(WingService.jsonMediaType, obj.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        return response.isSuccessful() && apiResponse.isSuccess();
    }

    /**
     * Older v1 order creation from an Order. Its guard differs from createNewOrder: any logged-in
     * user on a non-public marketplace gets null, whatever the public-mode preference says. The
     * package id comes from the new package item when present, otherwise from the legacy package.
     */
    public Order createOrder(Order order) throws CutOffTimeException, IOException, JSONException {
        if (!WingService.isLoggedIn() || PreferenceUtils.getMarketPlaceId().intValue() != PreferenceUtils.getPublicMarketPlaceId().intValue()) {
            return null;
        }
        JSONObject orderObject = new JSONObject();

        if (order.getNewPackageItem() != null) {
            JSONObject packageObject = new JSONObject();
            packageObject.put("id", order.getNewPackageItem().getId());
            orderObject.put("package", packageObject);
        } else if (order.getPackage() != null) {
            JSONObject packageObject = new JSONObject();
            packageObject.put("id", order.getPackage().getId());
            orderObject.put("package", packageObject);
        }


        orderObject.put("force_create", order.isForceCreate());
        orderObject.put("note", order.getNote());
        orderObject.put("pickup_time_now", order.isPickupTimeNow());

        // A pickup time is sent only when the order is not for immediate pickup. Otherwise the
        // pickup_time_now flag alone tells the server.
        if (!order.isPickupTimeNow()) {
            orderObject.put("pickup_time", TimeUtils.formatServerDate(order.getPickUpTime()));
        }

        orderObject.put("fragile", order.isFragile());

        JSONArray locationArray = new JSONArray();
        // The pickup and drop-off places must be non-null. Their pickup flags are set on the
        // caller's objects before serialisation, and the pickup place goes first in the array.
        order.getPickUpPlace().setIsPickup(true);
        order.getDropOffPlace().setIsPickup(false);

        Place sender = order.getPickUpPlace();
        sender.setIsPickup(true);
        locationArray.put(sender.toJson());

        // A drop-off whose location is unknown is sent with latitude and longitude -1 in place of
        // real coordinates.
        if (order.getDropOffPlace().isLocationUnknown()) {
            Place recipient = order.getDropOffPlace();
            recipient.setLatitude(-1D);
            recipient.setLongitude(-1D);
            recipient.setIsPickup(false);
        }
        locationArray.put(order.getDropOffPlace().toJson());
        orderObject.put("locations", locationArray);
        // Here the whole promo object is serialised with toJson, whereas createNewOrder sends only
        // the code string.
        if (order.getPromoCod() != null) {
            orderObject.put("promo", order.getPromoCod().toJson());
        }

        JSONArray chargeArray = new JSONArray();

        if (order.getCodAmount() > 0.0) {
            JSONObject charge = new JSONObject();
            charge.put("charge_type", "cod");
            charge.put("quantity", 1);
            charge.put("charge", order.getCodAmount());
            chargeArray.put(charge);
        }

        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            JSONObject charge = new JSONObject();
            charge.put("charge_type", "service_custom");
            charge.put("quantity", 1);
            charge.put("charge", 0);
            chargeArray.put(charge);
        }

        orderObject.put("charge_items", chargeArray);

        if (order.getPhotos() != null && order.getPhotos().size() > 0) {
            JSONArray photoArray = new JSONArray();
            for (String photoUrl : order.getPhotos()) {
                photoArray.put(photoUrl);
            }
            orderObject.put("photos", photoArray);
        }
        if (order.getPaymentType() != null) {
            orderObject.put("payment_type", order.getPaymentType().getValue());
            if (order.getPaymentType().equals(PaymentType.PAYPAL) || order.getPaymentType().equals(PaymentType.CREDIT_CARD)) {
                orderObject.put("payer", PaymentDoneByType.SENDER.getValue());
            } else if (order.getPayerType() != null) {
                orderObject.put("payer", order.getPayerType().getValue());
            } else {
                orderObject.put("payer", PaymentDoneByType.SENDER.getValue());
            }
        }

        if (order.getRecipient_not_available() != null) {
            orderObject.put("recipient_not_available", order.getRecipient_not_available().getJsonValue());
        }else {
            orderObject.put("recipient_not_available",RecipientDropDownEnum.LEAVE_CONCIERGE.getJsonValue());
        }

        // This body uses the keys pickup_timeslot_id and estimated_pickup_time, not the
        // availability keys that createNewOrder sends to the v2 endpoint.
        if (order.getPickupTimeslotId() != null && order.getPickupTimeslotId() > 0) {
            orderObject.put("pickup_timeslot_id", order.getPickupTimeslotId());
            orderObject.put("estimated_pickup_time", TimeUtils.formatServerDate(order.getEstimatedPickupTime()));
        }
        if (order.getDeliveryTimeslotId() != null && order.getDeliveryTimeslotId() > 0) {
            orderObject.put("delivery_timeslot_id", order.getDeliveryTimeslotId());
            orderObject.put("estimated_delivery_time", TimeUtils.formatServerDate(order.getEstimatedDeliveryTime()));
        }

        // fetch_item is included only when the fetch item produces a non-null JSON object.
        if (order.getFetchItem() != null) {
            JSONObject object = order.getFetchItem().toJson();
            if (object != null) {
                orderObject.put("fetch_item", object);
            }
        }

        if (order.getReferenceId() != null) {
            orderObject.put("reference_id", order.getReferenceId());
        }
        Request request = newRequestBuilder("/api/v1/customer/order").post(RequestBody.create(WingService.jsonMediaType, orderObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            order.setId(data.optLong("id"));
            order.setPayPalUrl(data.optString("payment_url"));
            return order;
        } else if (apiResponse.isError()) {
            if ("package".equals(apiResponse.getCode())) {
                throw new CutOffTimeException(apiResponse.getMessage());
            }
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Prices the packages of one menu between two places, sending a fixed service value of
     * "Courier types" and the coordinates as query parameters.
     */
    public List<CategoryPackageItem> getCategoryPackages(Place senderPlace, Place receiverPlace, PackageMenuItem packageObject) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("service", "Courier types");
        params.put("from_lat", senderPlace.getLatitude());
        params.put("to_lat", receiverPlace.getLatitude());
        params.put("from_lon", senderPlace.getLongitude());
        params.put("to_lon", receiverPlace.getLongitude());
        params.put("menu_id", packageObject.getId());
        Request request = newRequestBuilder("/api/v1/packages/prices", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();

            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            List<CategoryPackageItem> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                CategoryPackageItem categorypackageItem = new CategoryPackageItem(jsonArray.getJSONObject(i));
                result.add(categorypackageItem);
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }


    /**
     * A review without an id is created with POST, and one with an id is updated with PUT on the
     * same path. On any 2xx the input object is returned unchanged; nothing from the response is
     * merged into it.
     */
    public Review saveReview(Review review) throws IOException, JSONException {
        JSONObject reviewObject = new JSONObject();
        if (review.getId() != null) {
            reviewObject.putOpt("id", review.getId());
        }
        reviewObject.putOpt("note", review.getComment());
        reviewObject.putOpt("order_id", review.getOrderId());
        reviewObject.putOpt("star", review.getStar());
        reviewObject.putOpt("type", "customer_review");
        String path = String.format("/api/v1/order/%s/review", review.getOrderId());
        Request.Builder requestBuilder = newRequestBuilder(path);
        RequestBody requestBody = RequestBody.create(WingService.jsonMediaType, reviewObject.toString());
        Request request = review.getId() == null ? requestBuilder.post(requestBody).build() : requestBuilder.put(requestBody).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            return review;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Uploads the file as multipart form data with a fixed title field and the file under
     * uploadFile, labelled with the JPEG media type whatever the file's real type. The result is
     * built from the response data.
     */
    public FileUploadData uploadFile(File photoFile) throws IOException, JSONException {

        Request request = newRequestBuilder("/api/v1/file/upload")
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("title", "Square_Logo")
                        .addFormDataPart("uploadFile", photoFile.getName(),
                                RequestBody.create(WingService.jpegMediaType, photoFile))
                        .build())
                .header("Accept", "*/*")
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new FileUploadData(data);

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * A null id returns null with no request. On success, the URL is read from a nested data key
     * inside the response data.
     */
    public String getAttachmentUrl(Long attachmentId) throws IOException, JSONException {
        if (attachmentId == null) {
            return null;
        }
        Request request = newRequestBuilder(String.format("/api/v1/file/attachment-url/%s", attachmentId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getData().optString("data");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * A null or empty list returns null with no request. The ids are joined into one query
     * parameter, and the response array is expected to hold the URLs as strings.
     */
    public ArrayList<String> getAttachmentUrls(ArrayList<Long> attachmentIds) throws IOException, JSONException {
        if (attachmentIds == null || attachmentIds.isEmpty()) {
            return null;
        }
        // comma-separated list of the attachment ids
        String ids = "";
        for (Long attachmentId : attachmentIds) {
            // The first id starts the string and every later id adds a comma and itself. For
            // example, ids 4, 9 and 12 build "4", then "4,9", then "4,9,12".
            ids = TextUtils.isEmpty(ids) ? String.valueOf(attachmentId) : ids + "," + attachmentId;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("attachment_ids", ids);
        Request request = newRequestBuilder("/api/v1/file/multiple-attachment-url", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            ArrayList<String> result = new ArrayList<>();
            int cnt = data.length();
            for (int i = 0; i < cnt; i++) {
                result.add(data.getString(i));
            }
            return result;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * Posts the code under value, with an optional Bearer header as in getMapProvider. The raw
     * body is read directly instead of through ApiResponse. Because of the && short-circuit, the
     * body is parsed as JSON only for a 2xx response; any other status returns false.
     */
    public boolean checkVerificationCode(String otp, final String token) throws IOException, JSONException {
        HashMap<String, String> headers = null;
        if (!TextUtils.isEmpty(token)) {
            headers = new HashMap<String, String>(){{
                put("Authorization", "Bearer " + token);
            }};
        }
        JSONObject obj = new JSONObject();
        obj.putOpt("value", otp);
        Request request = newRequestBuilder("/api/v1/user/verify",null,headers).post(RequestBody.create(WingService.jsonMediaType, obj.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ResponseBody body = response.body();
        String json = body.string();
        // A 2xx body without a status string throws JSONException here rather than returning
        // false.
        if (response.isSuccessful() && new JSONObject(json).getString("status").equals("success")) {
            body.close();
            return true;
        }
        body.close();
        return false;
    }

    /**
     * Checks a code against the v1 promo path for the chosen package, sending only the pickup
     * place in locations. That place's pickup flag is set on the caller's object.
     * getNewPackageItem must be non-null.
     */
    public PromoCod checkPromoCode(String code, OrderNew orderNew) throws IOException, JSONException {

        JSONObject codObject = new JSONObject();
        codObject.put("code", code);
        codObject.put("package_id", orderNew.getNewPackageItem().getId());
        JSONArray locationArray = new JSONArray();
        orderNew.getPickUpPlace().setIsPickup(true);
        locationArray.put(orderNew.getPickUpPlace().toJson());
        codObject.put("locations", locationArray);

        Request.Builder requestBuilder = isLoggedIn() ? newRequestBuilder("/api/v1/customer/promo") : newRequestBuilder("/api/v1/public/promo");
        Request request = requestBuilder.post(RequestBody.create(WingService.jsonMediaType, codObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new PromoCod(data);

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * The caller's map is sent as the query as given. Every unsuccessful response, an error body
     * included, returns an immutable empty list.
     */
    public List<PromoCod> getPromoCodes(HashMap<String, Object> params) throws IOException, JSONException {
        Request request = newRequestBuilder("/api/v1/customer/promos", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data == null) {
                return Collections.emptyList();
            }
            ArrayList<PromoCod> result = new ArrayList<>();
            int cnt = data.length();
            for (int i = 0; i < cnt; i++) {
                result.add(new PromoCod(data.getJSONObject(i)));
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Exchanges the given access token for a session id_token. Any 2xx response returns the token
     * without checking the body status, and returns null when there is no data object.
     */
    public String facebookAuthenticate(String facebookToken) throws IOException, JSONException {
        JSONObject facebookObject = new JSONObject();
        facebookObject.putOpt("access_token", facebookToken);
        Request request = newRequestBuilder("/api/v1/customer/facebook/authenticate").post(RequestBody.create(WingService.jsonMediaType, facebookObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = apiResponse.getData();
            return data != null ? data.optString("id_token") : null;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Sends the dimensions and actual weight in the item's own system, labelled METRIC or
     * IMPERIAL. A returned number updates the same item and the item is returned. For example, a
     * metric item with data 12.5 gets setWeightVolumetricSM(12.5). A 2xx with null data returns
     * the item unchanged, and a non-2xx returns null.
     */
    public VolumetricWeightItem calculateChargeableWeight(VolumetricWeightItem weightItem) throws IOException, JSONException {
        if (weightItem == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        if (weightItem.getMetric()) {
            params.put("width", weightItem.getWidthInSM());
            params.put("height", weightItem.getHeightInSM());
            params.put("length", weightItem.getLengthInSM());
            params.put("unit", "METRIC");
            params.put("domestic", weightItem.isDomestic());
            params.put("weight", weightItem.getActualWeightSM());
        } else {
            params.put("width", weightItem.getWidthInIN());
            params.put("height", weightItem.getHeightInIN());
            params.put("length", weightItem.getLengthInIN());
            params.put("unit", "IMPERIAL");
            params.put("domestic", weightItem.isDomestic());
            params.put("weight", weightItem.getActualWeightIN());
        }

        String endPoint = isLoggedIn() ? "/api/v2/packages/chargeable_weight" : "/api/v2/public/packages/chargeable_weight";
        Request request = newRequestBuilder(endPoint, params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            String json = body.string();
            JSONObject result  = new JSONObject(json);
            if(!result.isNull("data")){
                // optDouble yields NaN when the data value is not numeric, and that NaN is then
                // stored on the item.
                double value = result.optDouble("data");
                if(weightItem.getMetric()){
                    weightItem.setWeightVolumetricSM(value);
                }else {
                    weightItem.setWeightVolumetricIN(value);
                }
            }
            return weightItem;
        }
        return null;
    }

    /**
     * A null position returns null with no request. Otherwise the coordinates are sent as lat and
     * lon, and the path depends on login state.
     */
    public LocationDetailsItem getLocationDetails(LatLng latLng) throws IOException, JSONException {
        if (latLng == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lat", latLng.latitude);
        params.put("lon", latLng.longitude);
        String endPoint = WingService.isLoggedIn() ? "/api/v2/location/details" : "//api/v2/public/location/details";
        Request request = newRequestBuilder(endPoint, params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return new LocationDetailsItem(apiResponse.getData());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }


    /**
     * Lists the cities of a country. A success with no array gives an empty list, and each element
     * goes through setAddresData.
     */
    public List<SelectItem> getCities(Long countryId) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("country_id", countryId);
        Request request = newRequestBuilder("/api/v2/cities", params).get().build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray typeValue = apiResponse.getJSONArray();

            if (typeValue == null) {
                return Collections.emptyList();
            }
            List<SelectItem> typeObject = new ArrayList<>();
            int department = typeValue.length();
            for (int i = 0; i < department; i++) {
                typeObject.add(setAddresData(typeValue.getJSONObject(i)));
            }
            return typeObject;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Returns false only when the check succeeds on both the HTTP status and the body status. Any
     * failure, an error body included, returns true.
     */
    public Boolean needsCustomerFeedback(Long orderId) throws IOException, JSONException {
        Request request = newRequestBuilder(String.format("/api/v1/customer/order/%s/customer_feedback", orderId)).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        return (!response.isSuccessful() || !apiResponse.isSuccess());
    }

    /**
     * Missing or null names become an empty string, and a missing id becomes 0. For example,
     * {"id":5,"name":null} gives (5, ""). isNull is also true for an absent key.
     */
    private SelectItem setAddresData(JSONObject addresObject) {
        Long id = addresObject.optLong("id", 0);
        String name = addresObject.isNull("name") ? "" : addresObject.optString("name");
        return new SelectItem(id, name);
    }

    /**
     * courier_supplier_id is sent under package_id, and longitude under lng. This differs from the
     * v2 timeslot methods, which use lon.
     */
    public List<TimeSlot> getTimeSlots(String timeSlotDate, long courier_supplier_id, String timeSlotType, Place currentDeliveryPlace) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("date", timeSlotDate);
        params.put("package_id", courier_supplier_id);
        params.put("timeslot_type", timeSlotType);
        params.put("lat", currentDeliveryPlace.getLatitude());
        params.put("lng", currentDeliveryPlace.getLongitude());
        Request request = newRequestBuilder("/api/v1/customer/timeslots", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            List<TimeSlot> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                TimeSlot timeSlot = new TimeSlot(jsonArray.getJSONObject(i));
                result.add(timeSlot);
            }
            return result;
        }

        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }


    /**
     * timeSlotType is upper-cased before sending, and the courier type comes from the CourierType
     * value. A non-2xx response that is not an error gives an empty list.
     */
    public List<TimeSlot> getTimeSlotsForCourier(String timeSlotDate, long supplier_id, String timeSlotType, AddressBook currentDeliveryPlace, CourierType courierType) throws IOException, JSONException {
        timeSlotType = timeSlotType.toUpperCase();
        Map<String, Object> params = new HashMap<>();
        params.put("date", timeSlotDate);
        params.put("supplier_id", supplier_id);
        params.put("courier_type", courierType.getValue());
        params.put("timeslot_type", timeSlotType);
        params.put("lat", currentDeliveryPlace.getLat());
        params.put("lon", currentDeliveryPlace.getLon());
        Request request = newRequestBuilder("/api/v2/customer/timeslots", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            List<TimeSlot> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                TimeSlot timeSlot = new TimeSlot(jsonArray.getJSONObject(i));
                result.add(timeSlot);
            }
            return result;
        }

        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Same request as getTimeSlotsForCourier, except that courier_type is taken from the package's
     * courier type code.
     */
    public List<TimeSlot> getTimeSlotsForPackage(String timeSlotDate, long supplier_id, String timeSlotType, AddressBook currentDeliveryPlace, CourierType courierType, CourierPackageItem courierPackageItem) throws IOException, JSONException {
        timeSlotType = timeSlotType.toUpperCase();
        Map<String, Object> params = new HashMap<>();
        params.put("date", timeSlotDate);
        params.put("supplier_id", supplier_id);
        params.put("courier_type", courierPackageItem.getCourierTypeCode());
        params.put("timeslot_type", timeSlotType);
        params.put("lat", currentDeliveryPlace.getLat());
        params.put("lon", currentDeliveryPlace.getLon());
        Request request = newRequestBuilder("/api/v2/customer/timeslots", params).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject responseData = apiResponse.getData();
            JSONArray jsonArray = responseData.getJSONArray("list");
            int length = jsonArray.length();
            List<TimeSlot> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                TimeSlot timeSlot = new TimeSlot(jsonArray.getJSONObject(i));
                result.add(timeSlot);
            }
            return result;
        }

        if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Collections.emptyList();
    }

    /**
     * Loads the account, with an optional Bearer header as in getMapProvider. Any 2xx builds a
     * User without checking the body status. activateUser, registerCustomer and getCustomerProfile
     * all go through here.
     */
    public User getUserAccount(final String token) throws IOException, JSONException {
        Request request = newRequestBuilder("/api/v1/customer/account", null, (TextUtils.isEmpty(token) ? null : new HashMap<String, String>() {
            {
                put("Authorization", "Bearer " + token);
            }
        })).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject data = apiResponse.getData();
            return new User(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Returns the session id_token on success. A fail body carrying a user throws
     * CustomerNotFoundException, with the token read from the nested token object. A non-2xx
     * response returns null and never throws RequestException.
     */
    public String authenticate(String username, String password) throws CustomerNotFoundException, IOException, JSONException {
        JSONObject usernameObject = new JSONObject();
        usernameObject.putOpt("username", username);
        usernameObject.putOpt("password", password);
        usernameObject.putOpt("remember_me", true);
        Request request = newRequestBuilder("/api/v1/customer/authenticate").post(RequestBody.create(WingService.jsonMediaType, usernameObject.toString())).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {

            JSONObject data = apiResponse.getData();
            if (apiResponse.isFail()) {
                if (data.has("user")) {
                    User user = new User(data.optJSONObject("user"));
                    user.setSessionId(data.optJSONObject("token").optString("id_token"));
                    throw new CustomerNotFoundException(user);
                }
            } else if (apiResponse.isSuccess()) {
                return data.optString("id_token");
            }
        }
        return null;
    }


    /**
     * GETs the same verify path that checkVerificationCode POSTs to, with an optional Bearer
     * header. The token counts as valid exactly when the status is 2xx. The body is not read, and
     * the response is closed before returning.
     */
    public boolean isSessionValid(final String token) throws IOException {
        Request request = newRequestBuilder("/api/v1/user/verify", null, (TextUtils.isEmpty(token) ? null : new HashMap<String, String>() {
            {
                put("Authorization", "Bearer " + token);
            }
        })).get().build();
        Response response = getHttpClient().newCall(request).execute();
        boolean successful = response.isSuccessful();
        response.close();
        return successful;
    }
}
