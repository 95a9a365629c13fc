package dd.watchdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowInsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import dd.watchdesigner.service.WatchFaceService;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The host's part of a watch: a surface that draws into a bitmap, and the calls Wear makes to
 * create, show and drive the watch face's engine.
 */
public class FaceHost implements SurfaceHolder {
    /**
     * Every frame draws into this one bitmap, which is never cleared, so what a frame leaves
     * undrawn keeps the previous pixels.
     */
    public final Bitmap frame;
    public WatchFaceService service;
    public WatchFaceService.Engine engine;

    /** A face of one red disc that opens the phone screen when tapped. */
    public static final String RED_FACE = "{\"title\":\"Red\",\"width\":320,\"height\":320,"
            + "\"functions\":[{\"key\":\"open\",\"packageName\":\"dd.watchdesigner.galaxy\",\"className\":\"dd.watchdesigner.ui.MainActivity\"}],"
            + "\"objects\":[{\"type\":\"arc\",\"position\":[\"0\",\"0\",\"320\",\"320\"],\"angle\":\"360\",\"thickness\":\"0\","
            + "\"color\":\"#FF0000\",\"option\":[\"tapable\"],\"functionKey\":\"open\"}]}";

    /** The phone sends a face: a zip of RED_FACE under the entry name, as the /watchface data item. */
    public static void deliverFace(String projectName, String fileName, String entry) throws Exception {
        // A single entry, with its name left to the test.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(RED_FACE.getBytes("UTF-8"));
            out.closeEntry();
        }
        DataMap map = new DataMap();
        map.putAsset("ldw", Asset.createFromBytes(zip.toByteArray()));
        map.putString("projectName", projectName);
        map.putString("fileName", fileName);
        Wearable.DataApi.deliver("/watchface", map);
        // idle() lets the work the delivery posted run before the test checks anything.
        idle();
    }

    public FaceHost(int size) {
        // Square, so size is both the width and the height.
        frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // the device's battery, which the system keeps as a sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // background work runs at once, its results on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Creates the watch face as Wear does, shows it and draws its first frame. */
    public WatchFaceService.Engine start(boolean round) {
        // setupService runs the service's onCreate before the engine is made.
        service = Robolectric.setupService(WatchFaceService.class);
        engine = service.onCreateEngine();
        // This object is the engine's surface holder, so its frames are drawn into frame.
        engine.onCreate(this);
        // The calls follow a watch's startup: surface, insets, properties, then visible.
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onPropertiesChanged(new Bundle());
        engine.onVisibilityChanged(true);
        // Runs what those calls posted, so frame holds a drawing on return.
        idle();
        return engine;
    }

    /** The face the engine shows. */
    public WatchData watchData() throws ReflectiveOperationException {
        // getDeclaredField looks only in the engine's own class, so the field must be declared
        // there, not in a superclass.
        Field field = engine.getClass().getDeclaredField("mWidgetData");
        field.setAccessible(true);
        return (WatchData) field.get(engine);
    }

    /** Puts a face, given as its face file, on disk as the folder name. */
    public static File writeFace(Context context, String name, String json) throws IOException {
        // Under the dir the app reads faces from, so the name should have the
        // "projectName;fileName" form.
        File folder = new File(ClockWidgetUtil.getCurrentDir(context), name);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, ClockWidgetUtil.FACE_FILE))) {
            out.write(json.getBytes("UTF-8"));
        }
        return folder;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void save(Bitmap bitmap, String name) throws IOException {
        // Relative to the tests' working directory; a file with the same name is overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Bitmap draw(View view) {
        // The view must be laid out first; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels in the area are within 40 of the colour in each channel. */
    public int count(int left, int top, int right, int bottom, int color) {
        int found = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = frame.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40) {
                    found++;
                }
            }
        }
        return found;
    }

    @Override
    public Canvas lockCanvas() {
        // A new Canvas on the same bitmap each time, so nothing is cleared between frames.
        return new Canvas(frame);
    }

    @Override
    public Canvas lockHardwareCanvas() {
        // Hardware and software drawing both land in frame, so tests don't depend on
        // setUseHardwareCanvas.
        return lockCanvas();
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rect is ignored; the whole frame can be drawn.
        return lockCanvas();
    }

    /**
     * Nothing to post: the pixels are already in frame.
     */
    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, frame.getWidth(), frame.getHeight());
    }

    @Override
    public Surface getSurface() {
        // There is no real surface; code that asks for one gets null.
        return null;
    }

    /**
     * Callbacks are never called, so start drives the engine directly.
     */
    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
