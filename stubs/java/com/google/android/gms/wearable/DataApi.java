package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Wearable DataApi. The app only listens; the host plays the peer device that
 * puts a data item, through deliver().
 */
public class DataApi {
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * The stream reads the asset's bytes from memory instead of a descriptor opened by Play
     * services.
     */
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<>(new GetFdForAssetResult(new ByteArrayInputStream(asset.getData())));
    }

    /** The peer device puts a data item at path: every listener gets it as changed, on the main looper. */
    public void deliver(String path, DataMap dataMap) {
        DataItem item = new DataItem(Uri.parse("wear://peer" + path), dataMap);
        final DataEventBuffer buffer = new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : listeners) {
                    listener.onDataChanged(buffer);
                }
                // Play services would start the listener service; here only instances already
                // created receive the item.
                for (WearableListenerService service : WearableListenerService.LIVE) {
                    service.onDataChanged(buffer);
                }
            }
        });
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class GetFdForAssetResult {
        private final InputStream inputStream;

        public GetFdForAssetResult(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }
}
