package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the in-process Wearable link always
 * connects, so a result is a success unless made with an error code.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
