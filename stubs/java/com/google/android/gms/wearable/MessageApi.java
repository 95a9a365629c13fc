package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Wearable MessageApi: a sent message reaches, on the main looper, every added
 * listener and every live WearableListenerService.
 */
public class MessageApi {
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The client and nodeId are ignored and the result is always a success; the message goes to
     * local listeners, not to the named node.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final MessageEvent event = new MessageEvent(path, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageReceived(event);
                }
                for (WearableListenerService service : WearableListenerService.LIVE) {
                    service.onMessageReceived(event);
                }
            }
        });
        return new PendingResult<>(new SendMessageResult(new Status(true)));
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult {
        private final Status status;

        public SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
