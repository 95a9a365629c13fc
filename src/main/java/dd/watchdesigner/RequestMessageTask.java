/*
 * Sends one fixed message to the paired device and limits how often it goes out. sendTask decides
 * whether to send from state that the result callback updates: no send while one is in flight, a
 * retry delay that grows with consecutive failures, and a wait of dataInterval milliseconds after
 * a success. A forced call skips all of these checks.
 */
package dd.watchdesigner;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import dd.watchmaster.common.util.SendMessageTask;
import dd.watchmaster.common.util.SendMsg;

public class RequestMessageTask {
    private boolean isRequesting = false;
    private long lastSuccessTime = 0;
    private int failedCount = 0;
    private long lastFailedTime;
    /**
     * Retry delays in seconds, indexed by the failure count and capped at the last entry: 3
     * failures wait 5 s, and 10 failures wait 300 s.
     */
    private static final int[] RETRY_REQUEST_DELAY_ARRAY = new int[]{0, 1, 3, 5, 10, 30, 60, 300};
    private final long dataInterval;
    private final GoogleApiClient googleApiClient;
    private final Context context;
    private final String message;

    public RequestMessageTask(Context context, GoogleApiClient googleApiClient, String message, long dataInterval) {

        this.context = context;
        this.googleApiClient = googleApiClient;
        this.message = message;
        this.dataInterval = dataInterval;
    }

    /**
     * After failures, a send goes out once lastFailedTime is older than the delay. After a
     * success, it goes out once lastSuccessTime is older than dataInterval. lastSuccessTime starts
     * at 0, so the first unforced call normally sends.
     */
    public void sendTask(boolean isForce) {
        if (!isRequesting || isForce) {
            if (isForce ||
                    (failedCount > 0
                            && (System.currentTimeMillis() - lastFailedTime) > RETRY_REQUEST_DELAY_ARRAY[Math.min(failedCount, RETRY_REQUEST_DELAY_ARRAY.length - 1)]
                            * 1000) ||
                    failedCount == 0 && System.currentTimeMillis() - lastSuccessTime > dataInterval) {
                isRequesting = true;
                SendMessageTask messageTask = new SendMessageTask(context, googleApiClient, new SendMessageTask.ResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // Clearing the flag here lets the next sendTask run. The failure count and
                        // the timestamps set here decide which wait that call applies.
                        isRequesting = false;
                        if (isSuccess) {
                            failedCount = 0;
                            lastSuccessTime = System.currentTimeMillis();

                        } else {
                            failedCount++;
                            lastFailedTime = System.currentTimeMillis();
                        }
                    }
                });
                messageTask.execute(new SendMsg(message));
            }
        }
    }
}
