package com.google.android.gms.wearable;

import java.util.HashMap;

/** Stand-in for the Wearable DataMap: named strings and assets. */
public class DataMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAsset(String key, Asset asset) {
        values.put(key, asset);
    }

    public String getString(String key) {
        // A key holding an asset throws ClassCastException here; the library returns null.
        return (String) values.get(key);
    }

    public Asset getAsset(String key) {
        return (Asset) values.get(key);
    }
}
