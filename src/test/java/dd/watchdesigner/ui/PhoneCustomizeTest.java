/*
 * Covers the phone-side customize screens. MainActivity lists the items with their current values.
 * Tapping an item sets Cons.customItem and starts CustomizePreviewActivity. There, picking a value
 * saves it at once, starts WatchService with a configure action and redraws the face preview. The
 * preview holder keeps a round and a square preview, and preview() returns whichever is shown.
 * Drawing is checked by counting exact orange pixels in the painter's widget image for the
 * preview's on-screen rectangle.
 */
package dd.watchdesigner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dd.watchdesigner.AppTestCase;
import dd.watchdesigner.Cons;
import dd.watchdesigner.galaxy.R;
import dd.watchdesigner.service.WatchService;
import dd.watchmaster.common.watchface.watchdata.Custom;

import java.time.Duration;

public class PhoneCustomizeTest extends AppTestCase {

    /** The list row with the title, as the list shows it. */
    private static View row(Activity activity, String title) {
        // Rows are built from the adapter one by one and matched on their title text; a missing
        // title fails the test.
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(dd.watchmaster.common.R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Intent tap(Activity activity, String title) {
        ListView list = activity.findViewById(R.id.list);
        View row = row(activity, title);
        list.performItemClick(row, 0, 0);
        // The intent is read from the shadow's record of started activities, so the caller has to
        // build the next screen from it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ImageView preview(Activity activity) {
        // Lets 50 ms of main-looper time pass so that a pending redraw has run before the image is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ImageView round = (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.preview_holder)).getChildAt(0).findViewById(R.id.preview);
        ImageView square = (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.preview_holder)).getChildAt(1).findViewById(R.id.preview);
        // Only the preview for the current shape is shown, so isShown() picks the round one
        // normally and the square one once is_round is false.
        return round.isShown() ? round : square;
    }

    @Test
    public void listPreviewAndPick() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals("Customize", main.get().getTitle().toString());
        assertEquals(2, ((ListView) main.get().findViewById(R.id.list)).getCount());
        TextView description = row(main.get(), "Color").findViewById(R.id.description);
        assertEquals("White", description.getText().toString());

        Intent previewIntent = tap(main.get(), "Color");
        assertEquals(CustomizePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals("color", Cons.customItem.getKey());
        // MainActivity is paused and stopped as it would be behind the preview, so resuming it
        // later shows whether it rereads the saved choice.
        main.pause().stop();
        CustomizePreviewActivity preview = Robolectric.buildActivity(CustomizePreviewActivity.class, previewIntent).setup().get();
        assertTrue(((CheckBox) row(preview, "White").findViewById(R.id.checkbox)).isChecked());
        assertTrue(preview(preview).getDrawable() instanceof RoundImage);

        ListView choices = preview.findViewById(R.id.list);
        // Picking Orange takes effect with no confirm step: it is checked, saved under Galaxy and
        // passed to WatchService straight away.
        choices.performItemClick(row(preview, "Orange"), 1, 0);
        assertTrue(((CheckBox) row(preview, "Orange").findViewById(R.id.checkbox)).isChecked());
        Custom saved = new com.google.gson.Gson().fromJson(app.getSharedPreferences("Galaxy", Context.MODE_PRIVATE).getString("json", ""), Custom.class);
        assertEquals("1", saved.getValue("color", null));
        // The configure start names project bundled and file galaxy and carries the whole Custom
        // JSON, not just the changed value.
        Intent configure = shadowOf(app).getNextStartedService();
        assertEquals(WatchService.class.getName(), configure.getComponent().getClassName());
        assertEquals("configure", configure.getAction());
        assertEquals("bundled", configure.getStringExtra("projectName"));
        assertEquals("galaxy", configure.getStringExtra("fileName"));
        assertEquals("1", new com.google.gson.Gson().fromJson(configure.getStringExtra("configure"), Custom.class).getValue("color", null));
        // the preview draws the orange time
        assertTrue(count(Cons.painter.getWidgetImage(rect(preview)), Color.parseColor("#FF9800")) > 100);

        main.start().resume();
        assertEquals("Orange", ((TextView) row(main.get(), "Color").findViewById(R.id.description)).getText().toString());
    }

    private static Rect rect(Activity activity) {
        Rect rect = new Rect();
        preview(activity).getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Counts exact ARGB matches over the whole bitmap, so pixels of a slightly different shade are
     * not counted; more than 100 matches means orange is really drawn.
     */
    private static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    found++;
                }
            }
        }
        return found;
    }

    @Test
    public void tapOnThePreviewReachesTheFace() throws Exception {
        // A square face is chosen by committing is_round false before MainActivity starts, so the
        // preview is built square, as a BitmapDrawable.
        Cons.getPref(app).edit().putBoolean("is_round", false).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        CustomizePreviewActivity preview = Robolectric.buildActivity(CustomizePreviewActivity.class, tap(main, "Color")).setup().get();
        ImageView image = preview(preview);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // the tap object is at 140..180 x 206..246 of the 320 face
        float scale = image.getWidth() / 320f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160 * scale, 226 * scale, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160 * scale, 226 * scale, 0));
        // Orange shows up even though no list choice was made, so the tap itself changed what the
        // face draws.
        assertTrue(count(Cons.painter.getWidgetImage(rect(preview)), Color.parseColor("#FF9800")) > 100);
    }

    @Test
    public void ambientItemPreviewsInAmbientWhileShown() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ActivityController<CustomizePreviewActivity> preview = Robolectric.buildActivity(CustomizePreviewActivity.class, tap(main, "Ambient Mode")).setup();
        // Ambient drawing lasts only while the preview is in front: pausing it turns ambient mode
        // off again.
        assertTrue(Cons.painter.isInAmbientMode());
        preview.pause();
        assertFalse(Cons.painter.isInAmbientMode());
    }
}
