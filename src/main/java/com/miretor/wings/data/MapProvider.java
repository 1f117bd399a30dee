/*
 * Holds map settings read from a server JSON object: two flags for whether order and draft order
 * creation use a map, plus the provider description. The constructor builds a MapKeys from
 * "map_provider", which scans its "keys" array for the android_map_key entry and wraps it in a
 * Key. The chosen key string is then copied up into mapKey for direct access. Any part whose value
 * is missing or JSON null stays null.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapProvider implements Serializable {

    private Boolean orderCreationWithMap;
    private Boolean draftOrderCreationWithMap;
    private String mapKey;
    private MapKeys mapProvider;

    public MapProvider() {

    }

    public MapProvider(JSONObject mapObj) throws JSONException {

        // The flags are Boolean objects, so a missing or null value stays null, apart from an
        // explicit false.
        if(!mapObj.isNull("order_creation_withmap")){
            this.orderCreationWithMap = mapObj.optBoolean("order_creation_withmap");
        }

        if(!mapObj.isNull("draft_order_creation_withmap")){
            this.draftOrderCreationWithMap = mapObj.optBoolean("draft_order_creation_withmap");
        }

        if(!mapObj.isNull("map_provider")){
            this.mapProvider = new MapKeys(mapObj.optJSONObject("map_provider"));
            // mapKey is set only when an android_map_key entry was found; otherwise it stays null
            // while mapProvider is still kept.
            if (mapProvider.key != null) {
                this.mapKey = mapProvider.key.key;
            }
        }

    }

    public Boolean getDraft_order_creation_withmap() {
        return draftOrderCreationWithMap;
    }

    public String getMap_key() {
        return mapKey;
    }

    public MapKeys getMap_provider() {
        return mapProvider;
    }

    public Boolean getOrder_creation_withmap() {
        return orderCreationWithMap;
    }

    public void setDraft_order_creation_withmap(Boolean draft_order_creation_withmap) {
        this.draftOrderCreationWithMap = draft_order_creation_withmap;
    }

    public void setMap_key(String map_key) {
        this.mapKey = map_key;
    }

    public void setMap_provider(MapKeys map_provider) {
        this.mapProvider = map_provider;
    }

    public void setOrder_creation_withmap(Boolean order_creation_withmap) {
        this.orderCreationWithMap = order_creation_withmap;
    }

    /**
     * Describes one map provider and picks its Android key out of the key list. A missing or null
     * value leaves the matching field at its default.
     */
    class MapKeys implements Serializable {

        private Long id;
        private String providerType;
        private boolean primary;
        private Key key;

        public MapKeys() {

        }

        public MapKeys(JSONObject keyObj) throws JSONException {

            if(!keyObj.isNull("id")){
                this.id = keyObj.optLong("id");
            }

            if(!keyObj.isNull("provider_type")){
                this.providerType = keyObj.optString("provider_type");
            }

            // primary is a plain boolean, so a missing or null flag reads as false.
            if(!keyObj.isNull("is_primary")){
                this.primary = keyObj.optBoolean("is_primary");
            }

            // getJSONArray throws JSONException if "keys" is present but not an array, and
            // getString throws for an entry without "provider_key_type". The match ignores case.
            // When several entries match, the last one wins because each overwrites key; when none
            // match, key stays null.
            if(!keyObj.isNull("keys")){
                JSONArray keysArr = keyObj.getJSONArray("keys");
                // Loop Keys array to select android key
                for (int i = 0; i < keysArr.length(); i++) {

                    if(keysArr.getJSONObject(i).getString("provider_key_type").equalsIgnoreCase("android_map_key")){
                        // Check if android map key
                        this.key = new Key(keysArr.getJSONObject(i));
                    }

                }
            }

        }

        public Long getId() {
            return id;
        }

        public Key getKey() {
            return key;
        }

        public String getProvider_type() {
            return providerType;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setIs_primary(boolean is_primary) {
            this.primary = is_primary;
        }

        public void setKey(Key key) {
            this.key = key;
        }

        public void setProvider_type(String provider_type) {
            this.providerType = provider_type;
        }
    }

    /**
     * One provider key entry; its id, type and key text stay null when missing or JSON null.
     */
    class Key implements Serializable {


        private Long id;
        private String providerKeyType;
        private String key;

        public Key(JSONObject key) {

            if(!key.isNull("id")){
                this.id = key.optLong("id");
            }

            if(!key.isNull("provider_key_type")){
                this.providerKeyType = key.optString("provider_key_type");
            }

            if(!key.isNull("key")){
                this.key = key.optString("key");
            }

        }

        public Long getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getProvider_key_type() {
            return providerKeyType;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setProvider_key_type(String provider_key_type) {
            this.providerKeyType = provider_key_type;
        }

    }



}
