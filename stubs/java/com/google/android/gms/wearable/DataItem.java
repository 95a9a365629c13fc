package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in for the Wearable DataItem: its uri and the DataMap it carries. */
public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
