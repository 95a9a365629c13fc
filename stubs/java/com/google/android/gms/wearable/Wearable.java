package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' Wearable entry point. The phone and the watch are one process
 * here: what one side sends is delivered to the other on the main looper.
 */
public class Wearable {
    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
}
