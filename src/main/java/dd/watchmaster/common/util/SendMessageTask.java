/*
 * Sends one message to every connected Wearable node on a background thread and reports the
 * outcome two ways. doInBackground looks up connected node ids, then blocks on each sendMessage in
 * turn, collecting a node/result pair per node. onPostExecute, back on the main thread, broadcasts
 * how many nodes were targeted and whether Bluetooth is on, then tells the optional listener true
 * if any send succeeded, otherwise false. The string constants are message paths and the broadcast
 * action used with this task.
 */
package dd.watchmaster.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SendMessageTask extends AsyncTask<SendMsg, Void, Collection<Pair<String, MessageApi.SendMessageResult>>> {
    public static final String MSG_REQUEST_PREVIEW = "/request/preview/";
    public static final String MSG_DATA_PREVIEW = "/data/preview";
    public static final String MSG_DATA_PHONE_BATTERY_PATH = "/data/phone_battery/";
    public static final String MSG_REQUEST_PHONE_BATTERY = "/request/phone_battery/";
    public static final String MSG_REQUEST_SETUP = "/request/setup/";
    public static final String MSG_REQUEST_WEATHER_CUR = "/request/weather/cur";
    public static final String MSG_DATA_WEATHER_CUR = "/data/weather/cur";
    public static final String MSG_REQUEST_WEATHER_FORE = "/request/weather/fore";
    public static final String MSG_DATA_WEATHER_FORE = "/data/weather/fore";
    public static final String MSG_REQUEST_WATCHFACE = "/request/watchface/";
    public static final String MSG_DATA_SEND_WATCHFACE = "/data/send_watchface/";
    public static final String MSG_REQUEST_APPLY_WATCHFACE = "/requset/apply_watchface/";
    public static final String MSG_RESULT_APPLY_WATCHFACE = "/result/apply_watchface/";
    public static final String MSG_REQUEST_CONFIGURE = "/configure/";
    public static final String ACTION_SEND_MESSAGE_RESULT = "dd.watchmaster.ACTION_SEND_MESSAGE_RESULT";
    public static final String MSG_SETTING_AMBIENT_MODE = "/setting/ambient_mode/";
    private final Context mContext;
    private final GoogleApiClient mGoogleApiClient;
    private ResultListener resultListener;
	/**
	 * Static and written from both the main thread and the worker thread; it records, across all
	 * instances, when the latest task started or finished looking up nodes.
	 */
	public static long lastMessageSend;

    public SendMessageTask(Context context, GoogleApiClient googleApiClient) {
        this(context, googleApiClient, null);
    }

    public SendMessageTask(Context context, GoogleApiClient googleApiClient, ResultListener resultListener) {
        this.mContext = context;
        this.mGoogleApiClient = googleApiClient;
        this.resultListener = resultListener;
    }

	@Override protected void onPreExecute() {
		lastMessageSend = System.currentTimeMillis();
	}

	/**
	 * Only args[0] is used, so the task must be executed with at least one SendMsg; extra ones are
	 * ignored. With no connected nodes the loop never runs and an empty list is returned.
	 */
	@Override protected Collection<Pair<String, MessageApi.SendMessageResult>> doInBackground(SendMsg... args) {
        Collection<String> nodes = getNodes();
		lastMessageSend = System.currentTimeMillis();
        ArrayList<Pair<String, MessageApi.SendMessageResult>> result = new ArrayList<Pair<String, MessageApi.SendMessageResult>>();
        for (String node : nodes) {
            // await() blocks, which is allowed here off the main thread; nodes are sent to one at
            // a time, each waiting for its result before the next starts.
            MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(mGoogleApiClient, node, args[0].getPath(), args[0].getData()).await();
            result.add(new Pair<>(node, sendMessageResult));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Collection<Pair<String, MessageApi.SendMessageResult>> results) {
        super.onPostExecute(results);
        Intent intent = new Intent(ACTION_SEND_MESSAGE_RESULT);
        // size is the number of nodes the message went to, so 0 tells receivers no node was
        // connected.
        intent.putExtra("size", results.size());
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            intent.putExtra("bluetooth", false);
        } else {
            try {
                // isEnabled can throw SecurityException without the Bluetooth permission; in that
                // case the extra is set to true, so receivers treat Bluetooth as on.
                boolean isBluetoothEnable = bluetoothAdapter.isEnabled();
                intent.putExtra("bluetooth", isBluetoothEnable);
            } catch (SecurityException e) {
                intent.putExtra("bluetooth", true);
                e.printStackTrace();
            }
        }
        mContext.sendBroadcast(intent);
        // Stops at the first successful send and reports true once; false is reported only when no
        // result succeeded, including when there were no nodes. Example: fail, success, fail gives
        // a single onResult(true).
        for (Pair<String, MessageApi.SendMessageResult> resultPair : results) {
            MessageApi.SendMessageResult messageResult = resultPair.second;
            if (messageResult.getStatus().isSuccess()) {
                if (resultListener != null) {
                    resultListener.onResult(true);
                    return;
                }
            }
        }
        if (resultListener != null) {
            resultListener.onResult(false);
        }
    }

    private Collection<String> getNodes() {
        // A set, so a node id reported twice is only sent to once.
        HashSet<String> results = new HashSet<>();
        NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        List<Node> nodes = nodesResult.getNodes();
        for (Node node : nodes) {
            results.add(node.getId());
        }
        return results;
    }

    /**
     * Called once per task on the main thread, telling whether at least one node accepted the
     * message.
     */
    public interface ResultListener {
        public void onResult(boolean success);
    }

}
