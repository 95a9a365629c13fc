/*
 * Walks the watch-side customize flow on a round window. CustomActivity lists the items; tapping a
 * row starts CustomDetailActivity for that key, and tapping a value there starts PreviewActivity,
 * with the choice already in the shared watch data. OK in the preview saves the choice, sends a
 * /configure/ message and broadcasts the new JSON, and the results then close all three screens.
 * Cancelling or leaving the preview restores the old value until the preview comes back. tap()
 * returns the intent that the tapped row started, and each next screen is built from it.
 */
package dd.watchdesigner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dd.watchdesigner.AppTestCase;
import dd.watchdesigner.Cons;
import dd.watchdesigner.WatchDataHolder;
import dd.watchdesigner.galaxy.R;
import dd.watchmaster.common.watchface.watchdata.Custom;

public class CustomScreensTest extends AppTestCase {

    /**
     * Round insets are dispatched by hand after setup, and idle() then lets the screen react to
     * them before anything is checked.
     */
    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        idle();
        return activity;
    }

    /** Taps the list row with the title, and the screen it starts. */
    private static Intent tap(Activity activity, String title) {
        // Rows are built fresh from the adapter one at a time and matched on their name text. The
        // matching row is clicked at its own position, and a title that is not found fails the
        // test.
        ListView list = activity.findViewById(R.id.wearable_list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((android.widget.TextView) row.findViewById(R.id.name)).getText().toString())) {
                list.performItemClick(row, i, i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String savedColor() {
        return color(app.getSharedPreferences("Galaxy", Context.MODE_PRIVATE).getString("json", ""));
    }

    /**
     * Gson gives null for empty input, so savedColor() is null until something has been saved
     * under Galaxy.
     */
    private static String color(String json) {
        Custom custom = new com.google.gson.Gson().fromJson(json, Custom.class);
        return custom == null ? null : custom.getValue("color", null);
    }

    @Test
    public void choosingAndConfirmingAValue() {
        CustomActivity custom = show(CustomActivity.class, null);
        assertEquals(2, ((ListView) custom.findViewById(R.id.wearable_list)).getCount());
        assertEquals(32, custom.findViewById(R.id.frame_layout).getPaddingLeft());

        Intent detailIntent = tap(custom, "Color");
        assertEquals("color", detailIntent.getStringExtra("key"));
        CustomDetailActivity detail = show(CustomDetailActivity.class, detailIntent);
        assertEquals("Color", ((android.widget.TextView) detail.findViewById(dd.watchmaster.common.R.id.title)).getText().toString());

        Intent previewIntent = tap(detail, "Orange");
        // The entry at index 1 changes as soon as Orange is tapped, before any OK, so the preview
        // can draw the choice it offers.
        assertEquals("1", WatchDataHolder.getInstance().getWatchData(app).customs.get(1).getValue());
        PreviewActivity preview = show(PreviewActivity.class, previewIntent);
        // redrawn every 100 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(((OutlineImageView) preview.findViewById(R.id.preview)).getDrawable() instanceof RoundImage);

        preview.findViewById(R.id.ok).performClick();
        idle();
        // One OK reaches three places: the Galaxy preferences, a /configure/ message and an
        // update_config broadcast that carries the new JSON.
        assertEquals("1", savedColor());
        assertEquals("1", color(sent("/configure/").getString("configure")));
        assertEquals("1", color(broadcast(app.getPackageName() + ".ACTION.update_config").getStringExtra("newJson")));

        // the result closes the three screens
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Robolectric does not pass results between activities, so each one is handed back by
        // hand: first the preview's OK to the detail screen, then the detail's own result code to
        // the list.
        shadowOf(detail).receiveResult(previewIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        shadowOf(custom).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertTrue(custom.isFinishing());
    }

    @Test
    public void cancelOrLeavingPutsTheOldValueBack() {
        CustomActivity custom = show(CustomActivity.class, null);
        CustomDetailActivity detail = show(CustomDetailActivity.class, tap(custom, "Color"));
        PreviewActivity preview = show(PreviewActivity.class, tap(detail, "Orange"));
        preview.findViewById(R.id.cancel).performClick();
        // Cancel restores 0, the value from before Orange was tapped.
        assertEquals("0", WatchDataHolder.getInstance().getWatchData(app).customs.get(1).getValue());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());

        Intent previewIntent = tap(detail, "Orange");
        // Pausing and stopping the preview counts as leaving: the old value returns, and nothing
        // is saved or sent.
        ActivityController<PreviewActivity> left = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().pause().stop();
        assertEquals("0", WatchDataHolder.getInstance().getWatchData(app).customs.get(1).getValue());
        assertNull(savedColor());
        assertNull(sent("/configure/"));

        // coming back shows the choice again, and OK saves it
        left.restart().resume();
        // Restarting and resuming sets the previewed value again, so an OK after coming back still
        // saves Orange.
        assertEquals("1", WatchDataHolder.getInstance().getWatchData(app).customs.get(1).getValue());
        left.get().findViewById(R.id.ok).performClick();
        idle();
        assertEquals("1", savedColor());
    }

    @Test
    public void ambientChoicePreviewsInAmbient() {
        CustomActivity custom = show(CustomActivity.class, null);
        Intent detailIntent = tap(custom, "Ambient Mode");
        // The Ambient Mode row passes its current value, gray, to the detail screen. Picking a
        // style there asks the preview for ambient drawing through the ambient extra.
        assertEquals("gray", detailIntent.getStringExtra("value"));
        Intent previewIntent = tap(show(CustomDetailActivity.class, detailIntent), "Simple analog");
        assertTrue(previewIntent.getBooleanExtra("ambient", false));
        assertNotNull(show(PreviewActivity.class, previewIntent));
    }
}
