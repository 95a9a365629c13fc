package dd.watchdesigner;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dd.watchdesigner.ui.CustomActivity;
import dd.watchdesigner.ui.MainActivity;

/**
 * Starts the app as Android would, with Robolectric as the host, and saves what it shows in
 * target/screens. Run by "bin/app start", not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FaceHost host = new FaceHost(320);
        host.start(true);
        FaceHost.save(host.frame, "watchface.png");
        // The switch to ambient only redraws once queued work has run, so idle comes before the
        // save.
        host.engine.onAmbientModeChanged(true);
        FaceHost.idle();
        FaceHost.save(host.frame, "watchface-ambient.png");

        FaceHost.save(FaceHost.draw(show(MainActivity.class)), "main.png");
        View custom = show(CustomActivity.class);
        // Round insets make the customisation screen lay out as it would on a round watch. Idling
        // lets that layout settle before the view is drawn.
        custom.dispatchApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        FaceHost.idle();
        FaceHost.save(FaceHost.draw(custom), "custom.png");
    }

    private static View show(Class<? extends Activity> activity) {
        // setup() takes the activity through create, start and resume, so the decor view holds its
        // content.
        View window = Robolectric.buildActivity(activity).setup().get().getWindow().getDecorView();
        FaceHost.idle();
        return window;
    }
}
