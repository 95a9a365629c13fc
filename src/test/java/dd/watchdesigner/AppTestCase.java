/*
 * Base for Robolectric tests that run the app as one process. Before each test it records every
 * message sent through the Wearable link and runs AsyncTask work inline. After each test it
 * destroys the faces and services made and clears static state that would leak into the next test:
 * Cons fields, Parse plugins, weather clients and the held watch data. face and service create
 * things and register them for that cleanup; receive, sent and broadcast drive and inspect the
 * link and broadcasts.
 */
package dd.watchdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import dd.watchmaster.common.util.SendMsg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One app process for a test: what goes through the Wearable link is recorded, and the watch face
 * engines and listener services it made are destroyed after it, as the static link outlives them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final List<MessageEvent> sent = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<FaceHost> hosts = new ArrayList<>();
    /**
     * Appends each message on the link to sent, in order of arrival.
     */
    private final MessageApi.MessageListener recorder = new MessageApi.MessageListener() {
        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            sent.add(messageEvent);
        }
    };

    @Before
    public void recordLink() {
        Wearable.MessageApi.addListener(null, recorder);
        // Background work runs at once on the calling thread; its results still wait for the main
        // looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeApp() {
        Wearable.MessageApi.removeListener(null, recorder);
        // Engines go first, so their queued draws are removed before the services are destroyed.
        for (FaceHost host : hosts) {
            host.engine.onDestroy();
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        // These statics outlive the test instance, so each one is reset here.
        Cons.painter = null;
        Cons.customItemParent = null;
        Cons.customItem = null;
        ParseReset.reset();
        WeatherManager.getInstance().locationManager = null;
        WeatherManager.getInstance().weatherClient = null;
        try {
            // watchData has no setter, so it is cleared by reflection; if the field is renamed,
            // the AssertionError fails the test.
            Field watchData = WatchDataHolder.class.getDeclaredField("watchData");
            watchData.setAccessible(true);
            watchData.set(WatchDataHolder.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected FaceHost face(int size, boolean round) {
        // Registered before start, so a face whose start throws is still destroyed.
        FaceHost host = new FaceHost(size);
        hosts.add(host);
        host.start(round);
        return host;
    }

    protected <T extends Service> T service(Class<T> type) {
        ServiceController<T> controller = Robolectric.buildService(type).create();
        services.add(controller);
        return controller.get();
    }

    /** The other device sends a message. */
    protected void receive(SendMsg msg) {
        // "peer" is the sending node id; idle then runs the handlers the message queued.
        Wearable.MessageApi.sendMessage(null, "peer", msg.getPath(), msg.getData());
        idle();
    }

    /** The data of the last message sent at path, or null. */
    protected SendMsg sent(String path) {
        // Each match overwrites the last, so with two sends to one path the second is returned.
        SendMsg found = null;
        for (MessageEvent event : sent) {
            if (event.getPath().equals(path)) {
                found = SendMsg.from(event.getData());
            }
        }
        return found;
    }

    /** The last broadcast of the action, or null. */
    protected Intent broadcast(String action) {
        // Later matches overwrite earlier ones, so the last broadcast of the action wins.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    protected static void idle() {
        // Runs every task due on the main looper, including posted draws and AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
