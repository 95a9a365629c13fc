/*
 * Checks the rules the watch face data layer keeps, using Robolectric: time tokens and formula
 * expressions, per-object draw data, colour customisation, image text layout, image rescaling,
 * sensor release, custom visibility and defaults, shape and ambient visibility, gravity parsing,
 * ambient fallbacks, face folder limits and paced phone requests. Most tests build a face with
 * load, which writes a JSON face through FaceHost.writeFace, reads it back with ClockWidgetUtil,
 * binds each object to the data and applies a 100 by 100 bound. Time-dependent tests pin the clock
 * through at, and clearTime drops that calendar after each test. Drawing tests render into a fresh
 * 100 by 100 bitmap through frame and read its pixels back.
 */
package dd.watchdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import dd.watchmaster.common.util.SendMessageTask;
import dd.watchmaster.common.watchface.AmbientManager;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.ExpressionUtil;
import dd.watchmaster.common.watchface.WearSensorManager;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import android.support.wearable.watchface.WatchFaceService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The rules the watch face's jobs rest on. */
public class WatchFaceRulesTest extends AppTestCase {

    /**
     * Runs after every test so a calendar pinned by at cannot leak into the next test's tokens or
     * expressions.
     */
    @After
    public void clearTime() {
        WatchData.tempCalendar = null;
    }

    /**
     * The objects and customs arguments are spliced into the JSON arrays verbatim, so each must be
     * comma-separated JSON objects or an empty string. The folder name is fixed, so each call in
     * one test writes the same folder. The face is 100 by 100 and the bound is too, so positions
     * and image sizes come out at scale 1; the image test shows a 200 by 200 bound doubling them.
     */
    private WatchData load(String objects, String customs) throws Exception {
        File folder = FaceHost.writeFace(app, "test;face", "{\"title\":\"Test\",\"width\":100,\"height\":100,\"customs\":["
                + customs + "],\"objects\":[" + objects + "]}");
        WatchData data = ClockWidgetUtil.getWidgetData(app, folder);
        for (BaseWatchObject object : data.getObjectList()) {
            object.setWatchData(data);
        }
        data.updateBoundIfNecessary(new Rect(0, 0, 100, 100));
        return data;
    }

    /**
     * The month is a zero-based Calendar constant and the seconds are always 9, so at(2026,
     * Calendar.DECEMBER, 1, 21, 5) gives the "12/01 21:05" tokens checked below.
     */
    private static void at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, hour, minute, 9);
        // the time is fixed in this zone before a dual time object changes the zone
        cal.getTimeInMillis();
        WatchData.tempCalendar = cal;
    }

    /**
     * At 21:05 the 12 hour tokens read 09 and the 1 to 24 hour tokens 21; at midnight they read 12
     * and 24. On the first of December yesterday is the 30th, tomorrow the 2nd and the month has
     * 31 days. The suffix follows the day: 1 gives st, 22 gives nd, 3 gives rd, and 12 gives th
     * rather than nd.
     */
    @Test
    public void timeTokens() throws Exception {
        WatchData data = load("", "");
        at(2026, Calendar.DECEMBER, 1, 21, 5);
        assertEquals("12/01 21:05 09 21 Tue", ExpressionUtil.parseText(data, "[M1][M2]/[d1][d2] [H1][H2]:[m1][m2] [h1][h2] [k1][k2] [EEE]"));
        assertEquals("30 2 31 st", ExpressionUtil.parseText(data, "[yesterday] [tomorrow] [max_month] [th]"));
        at(2026, Calendar.JANUARY, 22, 0, 0);
        assertEquals("01 12 24 nd", ExpressionUtil.parseText(data, "[M1][M2] [h1][h2] [k1][k2] [th]"));
        at(2026, Calendar.JANUARY, 12, 12, 0);
        assertEquals("th 12", ExpressionUtil.parseText(data, "[th] [h1][h2]"));
        at(2026, Calendar.JANUARY, 3, 12, 0);
        assertEquals("rd", ExpressionUtil.parseText(data, "[th]"));
    }

    /**
     * setBattery takes the watch ratio first and the phone ratio second, as the asserts show:
     * watch 80 passes "> 50", phone 30 fails ">= 50", so the && reads 0. Division keeps two
     * decimals, 10/3 reads 3.33, while whole results print without a fraction. 1000 steps read as
     * a distance of 6.
     */
    @Test
    public void formulas() throws Exception {
        WatchData data = load("", "");
        data.setBattery(80, 30);
        data.sensorStepCounter = 1000;
        assertEquals("7 9 3.33 2.5", ExpressionUtil.parseText(data, "{1+2*3} {(1+2)*3} {10/3} {2.5}"));
        assertEquals("1 0 6", ExpressionUtil.parseText(data, "{battery_watch > 50 ? 1 : 0} {battery_phone >= 50 && battery_watch > 50} {sensor_step_counter_distance}"));
        // before any weather arrives
        assertEquals("20 0", ExpressionUtil.parseText(data, "{current_weather_temperature} {weather_celfah}"));
    }

    /**
     * The first object's left edge is the expression {battery_watch}, so each drawProcess reads
     * the battery at that moment. The first result still holds 10 after the battery moves to 30,
     * so each call returns its own DrawData and not a shared one. The second object has no
     * dual_time option and shows the local 21 for the pinned 21:05.
     */
    @Test
    public void drawDataKeepsItsOwnPositionAndTime() throws Exception {
        WatchData data = load("{\"type\":\"text\",\"text\":\"[H1][H2]\",\"position\":[\"{battery_watch}\",\"0\",\"50\",\"50\"],"
                + "\"option\":[\"dual_time\"],\"timeZone\":\"Asia/Tokyo\"},"
                + "{\"type\":\"text\",\"text\":\"[H1][H2]\",\"position\":[\"0\",\"50\",\"50\",\"50\"]}", "");
        at(2026, Calendar.DECEMBER, 1, 21, 5);
        BaseWatchObject tokyo = data.getObjectList().get(0);
        data.setBattery(10, 0);
        BaseWatchObject.DrawData first = tokyo.drawProcess();
        data.setBattery(30, 0);
        assertEquals(30f, tokyo.drawProcess().position.left, 0f);
        assertEquals(10f, first.position.left, 0f);
        // the other zone is the dual time object's alone
        assertEquals("21", data.getObjectList().get(1).drawProcess().text);
    }

    /**
     * The text names "color" in its custom list, so customColor #00FF00 replaces its own #FF0000:
     * more than 100 pixels come out green and none red. The image object names no file and adds no
     * pixels.
     */
    @Test
    public void textTakesTheChosenColorAndAnImageWithoutFileDrawsNothing() throws Exception {
        WatchData data = load("{\"type\":\"image\",\"position\":[\"0\",\"0\",\"100\",\"100\"]},"
                + "{\"type\":\"text\",\"text\":\"88\",\"color\":\"#FF0000\",\"custom\":[\"color\"],\"position\":[\"0\",\"0\",\"100\",\"100\"]}", "");
        data.customColor = "#00FF00";
        for (BaseWatchObject object : data.getObjectList()) {
            object.setWatchData(data);
        }
        Bitmap frame = frame(data, WatchData.ScreenShape.square, WatchData.ScreenStatus.normal);
        int green = 0;
        int red = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                green += frame.getPixel(x, y) == Color.GREEN ? 1 : 0;
                red += frame.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(green > 100);
        assertEquals(0, red);
    }

    /**
     * The timeout bounds the run if laying out the glyph images does not end. The 100 by 10 image
     * is fitted to the 40 wide place as 40 by 4; with top gravity it fills rows 0 to 3, so (20, 1)
     * is red and (20, 20) keeps the black background.
     */
    @Test(timeout = 20000)
    public void imageTextFollowsItsGravityAndKeys() throws Exception {
        // an empty key matches nothing; "x" has no image and is left out
        WatchData data = load("{\"type\":\"image_text\",\"text\":\"xw\",\"resources\":{\"\":\"w.png\",\"w\":\"w.png\"},"
                + "\"position\":[\"0\",\"0\",\"40\",\"40\"],\"gravity\":[\"top\"]}", "");
        image(data, "w.png", 100, 10);
        Bitmap frame = frame(data, WatchData.ScreenShape.square, WatchData.ScreenStatus.normal);
        // fitted to 40 x 4, at the top of its place
        assertEquals(Color.RED, frame.getPixel(20, 1));
        assertEquals(Color.BLACK, frame.getPixel(20, 20));
    }

    /**
     * mid.png is decoded once at scale 1 and read as 45 wide. After the bound doubles, big.png is
     * asked for first and comes out 80 wide, then mid.png is decoded again at 90 rather than its
     * earlier 45.
     */
    @Test
    public void imagesAreDecodedAnewAtANewScale() throws Exception {
        WatchData data = load("", "");
        image(data, "mid.png", 45, 45);
        image(data, "big.png", 40, 40);
        assertEquals(45, data.getImage(null, "mid.png").getWidth());
        data.updateBoundIfNecessary(new Rect(0, 0, 200, 200));
        // the bitmap set free is too small for the other image at twice the size
        assertEquals(80, data.getImage(null, "big.png").getWidth());
        assertEquals(90, data.getImage(null, "mid.png").getWidth());
    }

    /**
     * Writes a solid red PNG of the given size into the face folder, where getImage looks it up by
     * name; PNG is lossless, so the quality argument has no effect.
     */
    private static void image(WatchData data, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(data.getWidgetPath(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The compass expression needs both the magnetic field and the accelerometer, so both are
     * added before setWatchData registers listeners. After switching to a face with no sensor
     * tokens and calling unregisterAll, the shadow manager holds no listener.
     */
    @Test
    public void sensorsNoLongerNeededAreReleased() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WearSensorManager manager = new WearSensorManager(app);
        manager.setWatchData(load("{\"type\":\"text\",\"text\":\"{sensor_compass}\",\"position\":[\"0\",\"0\",\"10\",\"10\"]}", ""));
        assertFalse(sensors.getListeners().isEmpty());
        manager.setWatchData(load("", ""));
        manager.unregisterAll();
        assertTrue(sensors.getListeners().isEmpty());
    }

    /**
     * The saved customs are color 0 and theme dark. A path such as "/color:0/theme:dark" shows its
     * object only when every segment matches a saved value, "/size:big" hides its object since no
     * custom has the key size, and an object with no path stays visible. Passing "/color:1"
     * changes only color, so objects 0 and 2 hide and object 1 shows while theme stays dark.
     */
    @Test
    public void customVisibility() throws Exception {
        WatchData data = load("{\"type\":\"arc\",\"color\":\"#FF0000\",\"path\":\"/color:0\",\"position\":[\"0\",\"0\",\"1\",\"1\"],\"angle\":\"1\",\"thickness\":\"1\"},"
                + "{\"type\":\"arc\",\"color\":\"#FF0000\",\"path\":\"/color:1\",\"position\":[\"0\",\"0\",\"1\",\"1\"],\"angle\":\"1\",\"thickness\":\"1\"},"
                + "{\"type\":\"arc\",\"color\":\"#FF0000\",\"path\":\"/color:0/theme:dark\",\"position\":[\"0\",\"0\",\"1\",\"1\"],\"angle\":\"1\",\"thickness\":\"1\"},"
                + "{\"type\":\"arc\",\"color\":\"#FF0000\",\"path\":\"/size:big\",\"position\":[\"0\",\"0\",\"1\",\"1\"],\"angle\":\"1\",\"thickness\":\"1\"},"
                + "{\"type\":\"arc\",\"color\":\"#FF0000\",\"position\":[\"0\",\"0\",\"1\",\"1\"],\"angle\":\"1\",\"thickness\":\"1\"}",
                "{\"key\":\"color\",\"value\":\"0\"},{\"key\":\"theme\",\"value\":\"dark\"}");
        Custom.updateCustomVisibility(data, null);
        assertVisible(data, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
        // a function's path wins over the saved value of its key only
        Custom.updateCustomVisibility(data, null, "/color:1");
        assertVisible(data, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * Compares each object's visible field, read by reflection, with the expected View constant in
     * list order; objects past the end of expected are not checked.
     */
    private static void assertVisible(WatchData data, int... expected) throws Exception {
        for (int i = 0; i < expected.length; i++) {
            java.lang.reflect.Field visible = BaseWatchObject.class.getDeclaredField("visible");
            visible.setAccessible(true);
            assertEquals("object " + i, expected[i], visible.getInt(data.getObjectList().get(i)));
        }
    }

    /**
     * An object with the amb_gray ambient mode makes getCustomizationFull put an "ambient" entry
     * first, set to gray with a "Gray" choice first. A menu custom with none set to true gets a
     * "none" choice before its own children. With no ambient object the default is normal. A
     * Custom saved under the face's title "Test" has its values taken over the defaults.
     */
    @Test
    public void customDefaults() throws Exception {
        String gray = "{\"type\":\"arc\",\"color\":\"#FF0000\",\"position\":[\"0\",\"0\",\"1\",\"1\"],\"angle\":\"1\",\"thickness\":\"1\",\"ambientModes\":[\"amb_gray\"]}";
        Custom full = Custom.getCustomizationFull(app, load(gray, "{\"key\":\"color\",\"value\":\"0\"}"), "");
        assertEquals("ambient", full.getChildList().get(0).getKey());
        assertEquals("gray", full.getChildList().get(0).getValue());
        assertEquals("Gray", full.getChildList().get(0).getChildList().get(0).getTitle());

        // a menu item that asks for it gets a "none" choice first
        WatchData menu = load("", "{\"key\":\"hands\",\"path\":\"/hands\",\"extra\":{\"menu\":\"true\",\"none\":\"true\"},"
                + "\"childList\":[{\"key\":\"thin\",\"title\":\"Thin\"}]}");
        assertEquals("none", Custom.getCustomizationFull(app, menu, "").getChild("hands").getChildList().get(0).getKey());

        WatchData plain = load("", "{\"key\":\"color\",\"value\":\"0\"}");
        assertEquals("normal", Custom.getCustomizationFull(app, plain, "").getChild("ambient").getValue());
        // saved values are kept
        Custom saved = new Custom("Test");
        saved.getChildList().add(new Custom("color", "1"));
        saved.getChildList().add(new Custom("ambient", "simple_analog"));
        saved.save(app);
        Custom restored = Custom.getCustomizationFull(app, load("", "{\"key\":\"color\",\"value\":\"0\"}"), "");
        assertEquals("1", restored.getChild("color").getValue());
        assertEquals("simple_analog", restored.getChild("ambient").getValue());
    }

    /**
     * All three discs cover the sampled centre, so the colour seen there tells which one drew
     * last. A round normal screen shows only the round disc, blue; a square one only the square
     * disc, red; amb_gray on a square screen shows the green disc; time_only draws none of them
     * and leaves black. time_only counts a null mode list as contained, while normal does not
     * contain an empty array.
     */
    @Test
    public void screenAndShapeVisibility() throws Exception {
        WatchData data = load(disc("#FF0000", "\"option\":[\"square\"]") + "," + disc("#0000FF", "\"option\":[\"round\"]") + ","
                + disc("#00FF00", "\"ambientModes\":[\"amb_gray\"]"), "");
        assertEquals(Color.BLUE, drawn(data, WatchData.ScreenShape.round, WatchData.ScreenStatus.normal));
        assertEquals(Color.RED, drawn(data, WatchData.ScreenShape.square, WatchData.ScreenStatus.normal));
        assertEquals(Color.GREEN, drawn(data, WatchData.ScreenShape.square, WatchData.ScreenStatus.amb_gray));
        assertEquals(Color.BLACK, drawn(data, WatchData.ScreenShape.round, WatchData.ScreenStatus.time_only));
        assertTrue(WatchData.ScreenStatus.time_only.contain(null));
        assertFalse(WatchData.ScreenStatus.normal.contain(new BaseWatchObject.AmbientMode[0]));
    }

    /**
     * An arc sweeping 360 degrees with thickness 0 over the whole 100 by 100 bound covers the
     * centre pixel (50, 50) that drawn samples; extra adds a JSON member and must start with a
     * quoted key.
     */
    private static String disc(String color, String extra) {
        return "{\"type\":\"arc\",\"color\":\"" + color + "\",\"position\":[\"0\",\"0\",\"100\",\"100\"],\"angle\":\"360\",\"thickness\":\"0\"," + extra + "}";
    }

    private static int drawn(WatchData data, WatchData.ScreenShape shape, WatchData.ScreenStatus status) {
        return frame(data, shape, status).getPixel(50, 50);
    }

    /**
     * Shape and status are stored on the data itself, so each call replaces what an earlier frame
     * set before drawing onto a new bitmap.
     */
    private static Bitmap frame(WatchData data, WatchData.ScreenShape shape, WatchData.ScreenStatus status) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        data.setCurrentScreenShape(shape);
        data.setCurrentScreenStatus(status);
        data.draw(new Canvas(bitmap), false);
        return bitmap;
    }

    /**
     * Names joined by | are combined with OR, an empty string gives -1, and the protect names map
     * to the WatchFaceService flags. Names are case sensitive: the upper case form is not known
     * and gives 0.
     */
    @Test
    public void gravity() {
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, FaceUtil.getGravity("left|bottom"));
        assertEquals(-1, FaceUtil.getGravity(""));
        assertEquals(WatchFaceService.PROTECT_STATUS_BAR | WatchFaceService.PROTECT_WHOLE_SCREEN,
                FaceUtil.getGravity("protect_status_bar|protect_whole_screen"));
        assertEquals(0, FaceUtil.getGravity("PROTECT_STATUS_BAR"));
    }

    /**
     * The manager starts at normal. A known name is taken as given, while the unknown "sparkle"
     * falls back to the default passed with it, gray; reset returns to normal.
     */
    @Test
    public void ambientFallbacks() {
        AmbientManager am = new AmbientManager(app);
        assertEquals(AmbientManager.Ambient.normal, am.getAmbient());
        am.setAmbientMode("simple_digital", AmbientManager.Ambient.gray);
        assertEquals(AmbientManager.Ambient.simple_digital, am.getAmbient());
        am.setAmbientMode("sparkle", AmbientManager.Ambient.gray);
        assertEquals(AmbientManager.Ambient.gray, am.getAmbient());
        am.reset();
        assertEquals(AmbientManager.Ambient.normal, am.getAmbient());
        // the watch data draws the normal modes, the manager has no screen for them
        am.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    /**
     * The watch feature is set before the manager is built so that it sees a watch. The loop
     * counts rows in the top half that hold at least one pixel with red above 64; break stops at
     * the first such pixel so each row counts once.
     */
    @Test
    public void simpleDigitalIsSizedByTheWatchDensity() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        AmbientManager am = new AmbientManager(app);
        am.setAmbientMode(AmbientManager.Ambient.simple_digital_24);
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        am.draw(new Canvas(bitmap));
        int rows = 0;
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 320; x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 64) {
                    rows++;
                    break;
                }
            }
        }
        // the hour in 60 px digits at density 1
        assertTrue("rows " + rows, rows > 35 && rows < 50);
    }

    /**
     * The current face is set first so the test can show that a refused delivery leaves it
     * unchanged. A project name of "../outside" would place the folder beside the faces folder,
     * and an entry named "../evil.json" would leave the face folder; neither file is written.
     */
    @Test
    public void faceManagerRefusesNamesAndEntriesOutsideTheFaces() throws Exception {
        Cons.getPref(app).edit().putString("current_watchface", "bundled;galaxy").commit();
        face(320, true);
        File faces = ClockWidgetUtil.getCurrentDir(app);
        FaceHost.deliverFace("../outside", "face", "watchface.json");
        assertFalse(new File(faces.getParentFile(), "outside;face").exists());
        FaceHost.deliverFace("evil", "zip", "../evil.json");
        assertFalse(new File(faces, "evil.json").exists());
        assertEquals("bundled;galaxy", Cons.getPref(app).getString("current_watchface", null));
    }

    /**
     * Modification times rise with i, from 1,000,000 ms for project0 to 10,000,000 ms for
     * project9, so project0 is the oldest. Delivering one more face removes project0 and adds
     * new;face, leaving 11 entries in the folder.
     */
    @Test
    public void faceManagerKeepsTenFaces() throws Exception {
        face(320, true);
        File faces = ClockWidgetUtil.getCurrentDir(app);
        for (int i = 0; i < 10; i++) {
            FaceHost.writeFace(app, "project" + i + ";face", "{}").setLastModified(1000000L * (i + 1));
        }
        FaceHost.deliverFace("new", "face", "watchface.json");
        assertEquals(11, faces.listFiles().length);
        assertFalse(new File(faces, "project0;face").exists());
        assertTrue(new File(faces, "new;face").exists());
    }

    /**
     * The interval is 500 ms. Unconnected, the first request fails and counts one attempt, and a
     * second call right after is held back for a second. After 1.1 s and a connect, two calls in a
     * row make one attempt and one sent message, since one is in flight. A call right after that
     * success waits out the interval, and after 600 ms the third attempt runs.
     */
    @Test
    public void requestsOneAtATimeWithIntervalAndBackOff() throws Exception {
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        RequestMessageTask task = new RequestMessageTask(app, client, "/request/phone_battery/", 500);
        // not connected: no peer, the request fails, and the next waits a second
        task.sendTask(false);
        idle();
        task.sendTask(false);
        idle();
        assertEquals(1, attempts());
        Thread.sleep(1100);
        client.blockingConnect();
        task.sendTask(false);
        // one request in flight
        task.sendTask(false);
        idle();
        assertEquals(2, attempts());
        assertEquals(1, sent.size());
        // a success waits the interval
        task.sendTask(false);
        idle();
        assertEquals(2, attempts());
        Thread.sleep(600);
        task.sendTask(false);
        idle();
        assertEquals(3, attempts());
    }

    /**
     * Counts broadcasts whose action is ACTION_SEND_MESSAGE_RESULT; the first, failed request in
     * the pacing test counts too, so there is one per finished request.
     */
    private int attempts() {
        int count = 0;
        for (android.content.Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (SendMessageTask.ACTION_SEND_MESSAGE_RESULT.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
