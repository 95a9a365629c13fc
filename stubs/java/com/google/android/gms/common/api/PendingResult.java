package com.google.android.gms.common.api;

/** Stand-in for Google Play services' PendingResult: the in-process link has the result at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
