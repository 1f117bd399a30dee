/*
 * Client for a customer's saved addresses and the public city list: it fetches an address by id,
 * pages through cities, saves an address and marks one as primary. Each call builds its request
 * with the inherited newRequestBuilder, runs it synchronously on getHttpClient() and reads the
 * reply through ApiResponse. A success envelope is parsed, an error envelope becomes a
 * RequestException with the HTTP code, and other replies yield null or an empty list. toJson and
 * cityToJson turn an AddressBookItem and its city into the body that saveAddress posts.
 */
package com.miretor.wings.data.client;

import com.miretor.wings.data.ApiResponse;
import com.miretor.wings.ui.shopping.AddressBookItem;
import com.miretor.wings.ui.shopping.CityItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingService extends WingService {

    public ShoppingService(OkHttpClient httpClient) {
        super(httpClient);
    }

    public AddressBookItem getAddress(Long id) throws IOException, JSONException {
        // The id is formatted into the path, so a null id gives the literal segment "null".
        Request.Builder req = newRequestBuilder(String.format("/api/v1/customer/address/%1$s", id)).get();

        Request request = req.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject jsonObject = apiResponse.getData();
            return new AddressBookItem(jsonObject);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }
    }

    /**
     * page and size go in as params; the cities are read from the envelope's top-level array via
     * getJSONArray() rather than from getData().
     */
    public List<CityItem> getCities(int page, int size) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        Request.Builder req = newRequestBuilder("/api/v1/public/city", params).get();

        Request request = req.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            List<CityItem> cities = new ArrayList<>();
            JSONArray jsonArray = apiResponse.getJSONArray();
            int size1 = jsonArray.length();
            for (int i = 0; i < size1; i++) {
                cities.add(new CityItem(jsonArray.getJSONObject(i)));
            }
            return cities;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return Collections.emptyList();
        }
    }

    public AddressBookItem saveAddress(AddressBookItem item) throws IOException, JSONException {
        Request.Builder req = newRequestBuilder(":8080/api/v1/customer/address");

        JSONObject bodyJson = toJson(item);
        req.post(RequestBody.create(jsonMediaType, bodyJson.toString()));

        Request request = req.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The saved address is read from getJSONObject(), not from getData().
            return new AddressBookItem(apiResponse.getJSONObject());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }
    }

    public JSONObject toJson(AddressBookItem item) throws JSONException {


        JSONObject bodyJson = new JSONObject();
        // JSONObject.put removes a key whose value is null, so unset fields are simply absent from
        // the body.
        bodyJson.put("id", item.getId());
        bodyJson.put("owner_id", item.getOwnerId());
        // item.getCity() must be non-null, because cityToJson calls getters on it.
        bodyJson.put("city", cityToJson(item.getCity()));
        bodyJson.put("lat", item.getLat());
        bodyJson.put("lon", item.getLon());
        bodyJson.put("street", item.getStreet());
        bodyJson.put("building", item.getBuilding());
        bodyJson.put("floor", item.getFloor());
        bodyJson.put("apartment", item.getApartment());
        bodyJson.put("location_type", item.getLocationType());
        bodyJson.put("preferred_delivery_time", item.getPreferredDeliveryTime());
        bodyJson.put("mobile", item.getMobile());
        bodyJson.put("landline", item.getLandline());
        bodyJson.put("deliver_without_call", item.getDeliverWithoutCall());
        bodyJson.put("primary", item.getPrimary());
        bodyJson.put("venue_address", item.getVenueAddress());
        bodyJson.put("note", item.getNote());
        bodyJson.put("status", item.getStatus());
        bodyJson.put("contact_name", item.getContactName());
        bodyJson.put("address", item.getAddress());

        return bodyJson;

    }

    public JSONObject cityToJson(CityItem city) throws JSONException {
        JSONObject cityJson = new JSONObject();
        cityJson.put("id", city.getId());
        cityJson.put("name", city.getName());
        cityJson.put("code", city.getCode());
        return cityJson;
    }

    public AddressBookItem setPrimaryAddress(long id) throws IOException, JSONException {
        Request.Builder req = newRequestBuilder(String.format(":8080/api/v1/customer/address/%1$s/make_primary", String.valueOf(id)));
        // OkHttp requires a body for PUT, so an empty text/plain body is sent and the id in the
        // path alone names the address.
        req.put(RequestBody.create(MediaType.parse("text/plain"), ""));

        Request request = req.build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        // The extra null check means a success reply without an object returns null instead of
        // passing null to AddressBookItem.
        if (response.isSuccessful() && apiResponse.isSuccess() && apiResponse.getJSONObject() != null) {
            return new AddressBookItem(apiResponse.getJSONObject());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        } else {
            return null;
        }
    }
}
