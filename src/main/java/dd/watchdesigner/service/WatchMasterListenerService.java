/*
 * Relays each message from the paired device to the rest of this app as a broadcast carrying the
 * message path and payload, while data changes are only logged. Receivers register for
 * ACTION_MESSAGE to get them.
 */
package dd.watchdesigner.service;

import android.content.Intent;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import dd.watchdesigner.Cons;

public class WatchMasterListenerService extends WearableListenerService {
    /**
     * Action of the broadcast sent for every received message; receivers must filter on this exact
     * string.
     */
    public static final String ACTION_MESSAGE = "dd.watchmaster.ACTION_MESSAGE";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Cons.log("WatchMasterListenerService msg " + messageEvent.getPath());
        // Extras "path" and "data" carry the message path and raw payload bytes unchanged; the
        // package keeps the broadcast inside this app.
        final Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(getPackageName());
        intent.putExtra("path", messageEvent.getPath());
        intent.putExtra("data", messageEvent.getData());
        sendBroadcast(intent);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // Data items are neither read nor forwarded; only the buffer status is logged.
        Cons.log("WatchMasterListenerService data " + dataEvents.getStatus());
    }
}
