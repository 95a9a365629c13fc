/*
 * Message envelope for Wearable traffic: a path plus a string-keyed map of values, serialized
 * whole to JSON bytes with Gson and rebuilt from them by from. Because Gson reads untyped JSON
 * numbers back as Double, the numeric getters convert from Double and return 0 for missing or
 * non-numeric keys.
 */
package dd.watchmaster.common.util;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.gson.Gson;

import java.util.HashMap;

public class SendMsg {

    public static final String ACTION_MSG_RECEIVED = "sendMsg";
    private HashMap<String, Object> map = new HashMap<>();
    private String path;

    public SendMsg(String path) {
        this.path = path;
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public byte[] getData() {
        // Serializes the whole object, path included, using the platform default charset.
        return new Gson().toJson(this).getBytes();
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns null when the bytes cannot be parsed into this class.
     */
    public static SendMsg from(byte[] data) {
        SendMsg msg = null;
        try {
            msg = new Gson().fromJson(new String(data), SendMsg.class);
        } catch (Exception e) {

        }
        return msg;
    }

    public int getInt(String key) {
        Object object = map.get(key);
        return object instanceof Double ? ((Double) object).intValue() : 0;
    }

    public long getLong(String key) {
        Object object = map.get(key);
        return object instanceof Double ? ((Double) object).longValue() : 0;
    }

    /**
     * Returns null for a missing key; a value of another type throws ClassCastException.
     */
    public String getString(String key) {
        return (String) map.get(key);
    }

    /**
     * Carries the raw event bytes as a JSON string extra under the received-message action, for
     * receivers to rebuild with Gson.
     */
    public static Intent getIntent(MessageEvent event) {
        Intent intent = new Intent(ACTION_MSG_RECEIVED);
        intent.putExtra("json", new String(event.getData()));
        return intent;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }

    /**
     * Returns null rather than false for a missing key.
     */
    public Boolean getBoolean(String key) {
        return (Boolean) map.get(key);
    }
}
