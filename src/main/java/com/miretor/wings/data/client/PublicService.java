/*
 * Client for the public and customer endpoints the app calls: reference lists, price quotes,
 * Facebook sign-in and registration, app version checks, public order lookup, recipient
 * validation, password reset, device source updates, the package menu and changes to an order's
 * place, address and time slot. Each method is independent of the others: it builds a path, plus
 * params or a JSON body, with the inherited newRequestBuilder, runs it with execute() on the
 * client from getHttpClient(), and reads the reply through ApiResponse. The only state is the
 * client handed to the constructor. execute() blocks the calling thread until the reply arrives,
 * so these calls belong off Android's main thread.
 */
package com.miretor.wings.data.client;

import android.text.TextUtils;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.data.AppVersion;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.User;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds a request from its path, runs it and wraps the reply in ApiResponse. A reply
 * where both response.isSuccessful() and the envelope report success is parsed. An envelope that reports an
 * error is rethrown as RequestException, with response.code() as its status. Any other reply gives
 * false, null or an empty list instead of throwing.
 */
public class PublicService extends WingService {


    /**
     * Hands the client to WingService, whose getHttpClient() supplies the client that each method
     * below sends its request through.
     */
    public PublicService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Reports only whether the supported-countries call worked, so callers get true, false or a
     * RequestException and never the country data itself.
     */
    public Boolean getCountryList() throws IOException, JSONException {
        Request.Builder requestBuilder = newRequestBuilder("/api/v1/public/supported_countries");
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // the returned data is read but not used
            apiResponse.getData();
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return false;
        }
    }

    /**
     * Loads the reference entries filed under grandparent code "customer" and parent code
     * "source", turning each element of data.list into one SelectItem in the order the server sent
     * them.
     */
    public List<SelectItem> getSurveySourceList() throws IOException, JSONException {


        Map<String, Object> params = new HashMap<>();
        params.put("gparent_code", "customer");
        params.put("parent_code", "source");
        Request.Builder requestBuilder = newRequestBuilder("/api/v1/references", params);
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject resData = apiResponse.getData();
            // getJSONArray throws JSONException when "list" is absent or not an array, so a
            // malformed success reply surfaces as an exception rather than an empty list.
            JSONArray jsonArray = resData.getJSONArray("list");
            if (jsonArray != null) {
                int size = jsonArray.length();

                List<SelectItem> countryList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    countryList.add(new SelectItem(jsonArray.getJSONObject(i)));
                }
                return countryList;
            } else {
                return Collections.emptyList();
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Asks the server to price an order from its package, its two places and its helper count; the
     * order must already hold a pickup place, a drop-off place and a package item, since each
     * getter chain is dereferenced.
     */
    public OrderPrice getOrderPrice(Order order) throws IOException, JSONException {

        Map<String, Object> params = new HashMap<>();
        params.put("from_lat", order.getPickUpPlace().getLatitude());
        params.put("from_lon", order.getPickUpPlace().getLongitude());
        params.put("to_lat", order.getDropOffPlace().getLatitude());
        params.put("to_lon", order.getDropOffPlace().getLongitude());
        params.put("helper_count", order.getNumberOfHelpers());

        // The package id becomes a path segment, so a package with id 7 is priced at
        // "/api/v1/packages/7/calculate", while coordinates and helper count travel as params.
        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v1/packages/%1$s/calculate", order.getNewPackageItem().getId()), params);
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject jsonObject = apiResponse.getData();
            return new OrderPrice(jsonObject);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }

    }


    /**
     * Exchanges a Facebook access token for either an existing session or a profile to register
     * with. The envelope is read only when response.isSuccessful() holds; otherwise null is returned even if
     * the envelope carries an error.
     */
    public User getFacebookProfile(String accessToken) throws IOException, JSONException {

        JSONObject bodyJson = new JSONObject();
        // putOpt leaves the key out when accessToken is null, so the body is then just {}.
        bodyJson.putOpt("access_token", accessToken);

        Request.Builder requestBuilder = newRequestBuilder("/api/v1/customer/facebook/profile")
                .post(RequestBody.create(jsonMediaType, bodyJson.toString()));
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful()) {
            JSONObject jsonObject = apiResponse.getData();


            // isFail is checked before isSuccess, so a reply flagged as a failure throws even
            // though the HTTP status was 2xx.
            if (apiResponse.isFail()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else if (apiResponse.isSuccess()) {
                String sessionId = null;

                // isNull is true for both a missing key and a JSON null, leaving sessionId null in
                // those cases.
                if (!jsonObject.isNull("id_token")) {
                    sessionId = jsonObject.optString("id_token");
                }

                // an id token means the account exists, only the session is returned
                if (!TextUtils.isEmpty(sessionId)) {
                    User user = new User();
                    user.setSessionId(sessionId);
                    return user;
                }

                // we have facebook profile here
                if (!jsonObject.isNull("user")) {
                    JSONObject userJson = jsonObject.getJSONObject("user");
                    User user = new User();
                    user.setFacebookId(userJson.optString("user_id"));
                    user.setFirstName(userJson.optString("first_name"));
                    // sessionId is null or an empty string here, because a non-empty token has
                    // already returned; for example {"id_token":"","user":{...}} yields a profile
                    // user with session id "".
                    user.setSessionId(sessionId);
                    return user;
                }

            } else if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
        }
        // Reached for non-2xx replies, for a 2xx envelope that is neither fail, success nor error,
        // and for a success reply that carries neither a token nor a user.
        return null;
    }

    public List<AppVersion> getAppVersions() throws IOException, JSONException {

        // The marketplace id read from PreferenceUtils selects which version records the server
        // returns.
        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v1/check_version/customer_android/%1$s", PreferenceUtils.getMarketPlaceId())).get();
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        List<AppVersion> appVersions = new ArrayList<>();
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // Version records come from the envelope's top-level array via getJSONArray(), not
            // from getData().
            JSONArray jsonArray = apiResponse.getJSONArray();

            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppVersion appVersion = new AppVersion(jsonArray.getJSONObject(i));
                    appVersions.add(appVersion);
                }

                return appVersions;
            } else {
                return Collections.emptyList();
            }

        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        // A non-2xx reply that is not an error envelope returns the empty mutable list built above
        // rather than Collections.emptyList().
        return appVersions;
    }

    /**
     * Looks up an order by its public id on the v1 path and parses the data object into
     * PublicOrder.
     */
    public PublicOrder getPublicOrder(String publicId) throws IOException, JSONException {

        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v1/public/order/%1$s", publicId));
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject jsonObject = apiResponse.getData();
            return new PublicOrder(jsonObject);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }
    }

    /**
     * Same as getPublicOrder except that the request goes to the v2 path.
     */
    public PublicOrder getPublicOrderV2(String publicId) throws IOException, JSONException {

        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v2/public/order/%1$s", publicId));
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject jsonObject = apiResponse.getData();
            return new PublicOrder(jsonObject);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }
    }

    public User validateRecipient(String phone) throws IOException, JSONException {

        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v1/recipient/validate/%1$s", phone));
        // No method is set on this builder, and OkHttp's Request.Builder defaults to GET.
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // getJSONObject throws JSONException if customer_dto is missing; the flags beside it
            // use optBoolean and optString, so absent flags read as false and an absent
            // facebook_id as "".
            User user = new User(apiResponse.getData().getJSONObject("customer_dto"));
            user.setHasSession(apiResponse.getData().optBoolean("has_session"));
            user.setActive(apiResponse.getData().optBoolean("activated"));
            user.setFacebookAccount(apiResponse.getData().optBoolean("facebook_customer"));
            user.setFacebookId(apiResponse.getData().optString("facebook_id"));

            return user;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }

    }

    /**
     * Never throws RequestException: an error envelope and any other failure both fold into false.
     */
    public Boolean requestPasswordReset(String email, String redirectUrl) throws IOException, JSONException {
        JSONObject bodyJson = new JSONObject();
        bodyJson.putOpt("email", email);
        // putOpt skips null values, so a null email or redirectUrl is left out of the body.
        bodyJson.putOpt("redirect_url", redirectUrl);

        Request.Builder requestBuilder = newRequestBuilder("/api/v1/user/password/request-reset")
                .post(RequestBody.create(jsonMediaType, bodyJson.toString()));
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        return response.isSuccessful() && apiResponse.isSuccess();
    }

    /**
     * Sends the chosen source id and free text for this device, identified by the application's
     * device UUID and the fixed type "CUSTOMER_ANDROID"; putOpt omits a null other or sourceId
     * from the body.
     */
    public Boolean updateDeviceSource(Integer sourceId, String other) throws IOException, JSONException {
        String deviceUuid = WingApplication.getApplication().getDeviceUUID();
        JSONObject bodyJson = new JSONObject();
        bodyJson.putOpt("device_uuid", deviceUuid);
        bodyJson.putOpt("device_type", "CUSTOMER_ANDROID");
        bodyJson.putOpt("other", other);
        bodyJson.putOpt("source_id", sourceId);

        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v1/public/update_device_source"))
                .post(RequestBody.create(jsonMediaType, bodyJson.toString()));
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return false;
        }
    }

    /**
     * Fetches the package menu, optionally narrowed by origin and destination country; a null id
     * leaves that param out entirely.
     */
    public List<PackageMenuItem> getPackageMenu(Long fromCountryId, Long toCountryId) throws IOException, JSONException {

        Map<String, Object> params = new HashMap<>();
        if (fromCountryId != null) {
            params.put("from_country_id", fromCountryId);
        }
        if (toCountryId != null) {
            params.put("to_country_id", toCountryId);
        }

        Request.Builder requestBuilder = newRequestBuilder("/api/v2/package-menu", params);
        Request request = requestBuilder.get().build();
        Response response = getHttpClient().newCall(request).execute();

        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray jsonArray = apiResponse.getData().getJSONArray("list");
            int size = jsonArray.length();

            List<PackageMenuItem> packageItems = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // optJSONObject yields null for an element that is not an object instead of
                // throwing, and that null is passed on to PackageMenuItem.
                PackageMenuItem packageItem = new PackageMenuItem(jsonArray.optJSONObject(i));
                packageItems.add(packageItem);
            }

            return packageItems;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            // Returns null rather than an empty list on a non-error failure, so callers have to
            // null-check the result.
            return null;
        }

    }

    /**
     * Registers a Facebook user; login and email are both taken from the user's email, and the
     * same User object passed in is given the session id and returned.
     */
    public User registerFacebookUser(User user) throws IOException, JSONException {
        JSONObject bodyJson = new JSONObject();
        bodyJson.putOpt("access_token", user.getFacebookAccessToken());

        JSONObject customerData = new JSONObject();
        customerData.putOpt("login", user.getEmail());
        customerData.putOpt("first_name", user.getFirstName());
        customerData.putOpt("last_name", user.getLastName());
        customerData.putOpt("email", user.getEmail());
        customerData.putOpt("phone", user.getPhone());

        if (user.getFacebookId() != null) {
            customerData.putOpt("user_id", user.getFacebookId());
        } else {
            // Without a Facebook id the body still carries user_id, as the string "0".
            customerData.putOpt("user_id", "0");
        }
        bodyJson.put("customer", customerData);

        Request.Builder requestBuilder = newRequestBuilder("/api/v1/customer/facebook/register")
                .post(RequestBody.create(jsonMediaType, bodyJson.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            JSONObject jsonObject = apiResponse.getData();
            if (apiResponse.isFail()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else if (apiResponse.isSuccess()) {
                // optString gives "" when id_token is absent, so a success reply without a token
                // returns the user with an empty session id.
                String sessionId = jsonObject.optString("id_token");
                user.setSessionId(sessionId);
                return user;
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * isPickup() selects both the sender or recipient path and the pickup flag in the body.
     * Returns true whenever response.isSuccessful() holds, without checking the envelope's success flag.
     */
    public boolean updateOrderPlace(Place place, String orderId) throws IOException, JSONException {
        // For a pickup place and order id "A1" the path is
        // "/api/v1/public/sender/order/A1/pickuplocation"; otherwise it is
        // "/api/v1/public/recipient/order/A1/dropofflocation".
        Request.Builder requestBuilder = newRequestBuilder(String.format(place.isPickup() ? "/api/v1/public/sender/order/%1$s/pickuplocation" : "/api/v1/public/recipient/order/%1$s/dropofflocation", orderId));
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("lat", place.getLatitude());
        bodyJson.put("lon", place.getLongitude());
        bodyJson.put("pickup", place.isPickup());
        // JSONObject.put with a null value removes the key, so a null address or courier field is
        // simply absent from the body.
        bodyJson.put("address", place.getAddress());
        CourierLocation courierLocation = place.getCourierLocation();
        // Courier contact and address fields are added only when the place carries a
        // CourierLocation; the room number goes out under "details".
        if (courierLocation != null) {
            bodyJson.put("company_name", courierLocation.getCompanyName());
            bodyJson.put("contact_name", courierLocation.getContactName());
            bodyJson.put("email", courierLocation.getEmailAddress());
            bodyJson.put("phone", courierLocation.getPhoneNumber());
            bodyJson.put("details", courierLocation.getRoomNumber());
            bodyJson.put("postcode", courierLocation.getPostCode());
            bodyJson.put("address_city", courierLocation.getCityName());
            bodyJson.put("address_street", courierLocation.getStreetName());

        }
        requestBuilder.put(RequestBody.create(jsonMediaType, bodyJson.toString()));
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return false;
        }

    }

    /**
     * Sends an address-book entry as an order's location, with country, city and neighborhood as
     * nested id, name and code objects. As in updateOrderPlace, response.isSuccessful() alone decides a true
     * result.
     */
    public boolean updateOrderAddress(AddressBook address, String orderId) throws IOException, JSONException {
        Request.Builder requestBuilder = newRequestBuilder(String.format("/api/v2/customer/order/%1$s/location", orderId));
        JSONObject bodyJson = new JSONObject();
        // Null fields drop out of the body, since JSONObject.put removes a key whose value is
        // null.
        bodyJson.put("address_type", address.getAddressType());
        bodyJson.put("apartment", address.getApartment());
        bodyJson.put("building", address.getBuiding());
        bodyJson.put("landmark", address.getLandmark());
        bodyJson.put("name", address.getName());
        bodyJson.put("phone", address.getPhone());
        bodyJson.put("street", address.getStreetName());
        bodyJson.put("lat", address.getLat());
        bodyJson.put("lon", address.getLon());
        bodyJson.put("pickup", address.getIsPickup());

        JSONObject country = new JSONObject();
        country.put("id", address.getCountryId());
        country.put("name", address.getCountryName());
        country.put("code", address.getCountryCode());
        bodyJson.put("country", country);

        JSONObject city = new JSONObject();
        city.put("id", address.getCityId());
        city.put("name", address.getCityName());
        city.put("code", address.getCityCode());
        bodyJson.put("city", city);

        // The neighborhood object takes its name from getRegionName, while its id and code come
        // from the neighborhood getters.
        JSONObject region = new JSONObject();
        region.put("id", address.getNeighborhoodId());
        region.put("name", address.getRegionName());
        region.put("code", address.getNeighborhoodCode());
        bodyJson.put("neighborhood", region);

        requestBuilder.put(RequestBody.create(jsonMediaType, bodyJson.toString()));

        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return false;
        }

    }

    /**
     * isPickup selects both the path and which estimated time is sent; it is unboxed in the
     * ternary and the if, so it must not be null.
     */
    public boolean updateOrderTimeSlot(TimeSlot timeSlot, String orderId, Boolean isPickup) throws IOException, JSONException {
        Request.Builder requestBuilder = newRequestBuilder(String.format(isPickup ? "/api/v1/customer/order/%1$s/pickup_timeslot" : "/api/v1/customer/order/%1$s/delivery_timeslot", orderId));
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("available", timeSlot.getAvailable());
        bodyJson.put("custoff_time", timeSlot.getCustoff_time());
        bodyJson.put("description", timeSlot.getDescription());
        bodyJson.put("end_time", timeSlot.getEnd_time());
        // Only one of estimated_pickup_time or estimated_delivery_time is present in the body,
        // formatted by TimeUtils.formatServerDate.
        if (isPickup) {
            bodyJson.put("estimated_pickup_time", TimeUtils.formatServerDate(timeSlot.getEstimatedPickupTime()));
        } else {
            bodyJson.put("estimated_delivery_time", TimeUtils.formatServerDate(timeSlot.getEstimatedDeliveryTime()));
        }

        bodyJson.put("id", timeSlot.getId());
        bodyJson.put("name", timeSlot.getName());
        bodyJson.put("sort_order", "0");
        bodyJson.put("start_time", timeSlot.getStart_time());
        bodyJson.put("timeslot_availability_id", timeSlot.getTimeslot_availability_id());
        bodyJson.put("type", timeSlot.getTimeSlotType());

        requestBuilder.put(RequestBody.create(jsonMediaType, bodyJson.toString()));
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        // Unlike the place and address updates, this one also requires the envelope to report
        // success before returning true.
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return false;
        }

    }

    /**
     * v2 variant that sends only the chosen estimated time, as timeslot_time, and the availability
     * id, to a path ending in /timeslot/pickup or /timeslot/drop_off.
     */
    public boolean updateOrderTimeSlotV2(TimeSlot timeSlot, String orderId, Boolean isPickup) throws IOException, JSONException {
        Request.Builder requestBuilder = newRequestBuilder(String.format(isPickup ? "/api/v2/customer/order/%1$s/timeslot/pickup" : "/api/v2/customer/order/%1$s/timeslot/drop_off", orderId));
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("timeslot_time", TimeUtils.formatServerDate(isPickup ? timeSlot.getEstimatedPickupTime() : timeSlot.getEstimatedDeliveryTime()));
        bodyJson.put("timeslot_availability_id", timeSlot.getTimeslot_availability_id());

        requestBuilder.put(RequestBody.create(jsonMediaType, bodyJson.toString()));
        Request request = requestBuilder.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return false;
        }

    }
}
