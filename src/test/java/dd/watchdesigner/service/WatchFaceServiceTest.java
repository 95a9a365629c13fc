/*
 * Runs the watch face service end to end through FaceHost at a given pixel size and a round or
 * square window, then checks the drawn frame: the bundled and saved faces, ambient choices, taps,
 * phone battery and weather messages, configuration, applying and unzipping faces, and sensors.
 * Each test starts a host with face, delivers phone messages with receive or broadcasts, lets the
 * main looper run with idle, and then checks the frame, the preferences, the sent messages or the
 * host's WatchData. The colour constants are exact pixel values compared when counting frame
 * regions.
 */
package dd.watchdesigner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import dd.watchdesigner.AppTestCase;
import dd.watchdesigner.Cons;
import dd.watchdesigner.FaceHost;
import dd.watchmaster.common.util.SendMsg;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.WatchData;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;
import java.time.Duration;

public class WatchFaceServiceTest extends AppTestCase {
    /**
     * Exact ARGB values of the bundled face's colours; a pixel counts only if it equals one of
     * these, which is why regions use counts such as "more than 300" rather than full areas.
     */
    private static final int NAVY = Color.parseColor("#0D1B3E");
    private static final int ORANGE = Color.parseColor("#FF9800");
    private static final int GRAY = Color.parseColor("#9E9E9E");
    private static final int DATE = Color.parseColor("#B0BEC5");
    /**
     * On a round window the corner (2, 2) stays black and navy shows near the top centre, while on
     * a square window navy reaches the corner, so the window shape picks the layout. More than 300
     * white pixels in the middle band stand for the time.
     */
    @Test
    public void drawsTheBundledFaceByTheWindowShape() {
        FaceHost round = face(320, true);
        assertEquals(Color.BLACK, round.frame.getPixel(2, 2));
        assertEquals(1, round.count(160, 10, 161, 11, NAVY));
        // the time, in the face's font
        assertTrue(round.count(80, 88, 240, 144, Color.WHITE) > 300);

        FaceHost square = face(320, false);
        assertEquals(1, square.count(2, 2, 3, 3, NAVY));
    }

    /**
     * Writing the face folder and setting current_watchface before face starts the host makes the
     * service load that face, which fills the centre red.
     */
    @Test
    public void drawsTheSavedFaceOnDisk() throws Exception {
        FaceHost.writeFace(app, "mine;red", FaceHost.RED_FACE);
        Cons.getPref(app).edit().putString("current_watchface", "mine;red").commit();
        FaceHost host = face(320, true);
        assertEquals(Color.RED, host.frame.getPixel(160, 160));
    }

    /**
     * In gray ambient the time turns GRAY. The normal choice keeps the time and the date but
     * leaves the top black where navy shows when interactive. normal_hour_min keeps the time but
     * not the date. simple_analog draws white and no Color.GRAY. At 21:05 the 12 and 24 hour
     * digital screens differ in the top half, 09 against 21, and match in the bottom half.
     */
    @Test
    public void ambientChoicesDrawTheirScreens() throws Exception {
        assertEquals(1, ambient("gray", false).count(80, 88, 240, 144, GRAY) > 300 ? 1 : 0);
        FaceHost full = ambient("normal", false);
        assertTrue(full.count(80, 88, 240, 144, Color.WHITE) > 300);
        assertTrue(full.count(80, 150, 240, 174, DATE) > 200);
        assertEquals(Color.BLACK, full.frame.getPixel(160, 10));
        FaceHost timeOnly = ambient("normal_hour_min", false);
        assertTrue(timeOnly.count(80, 88, 240, 144, Color.WHITE) > 300);
        // the date is not a time object, only hands cross its place
        assertTrue(timeOnly.count(80, 150, 240, 174, DATE) < 100);

        FaceHost analog = ambient("simple_analog", false);
        assertTrue(analog.count(0, 0, 320, 320, Color.WHITE) > 100);
        assertEquals(0, analog.count(0, 0, 320, 320, Color.GRAY));
        // 21:05 is 09 on the 12 hour clock
        FaceHost digital12 = ambient("simple_digital", true);
        FaceHost digital24 = ambient("simple_digital_24", true);
        assertTrue(digital12.count(0, 0, 320, 320, Color.GRAY) > 1000);
        assertNotEquals(digital12.count(0, 0, 320, 160, Color.GRAY), digital24.count(0, 0, 320, 160, Color.GRAY));
        assertEquals(digital12.count(0, 160, 320, 320, Color.GRAY), digital24.count(0, 160, 320, 320, Color.GRAY));

        // back to interactive: the full face again, redrawn every second
        full.engine.onAmbientModeChanged(false);
        idle();
        assertEquals(1, full.count(160, 10, 161, 11, NAVY));
        full.frame.eraseColor(Color.TRANSPARENT);
        // a frame that differs: the second hand has moved
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, full.count(160, 10, 161, 11, NAVY));
    }

    /**
     * The bundled face reads its customisation from the "json" key of the Galaxy preferences, so
     * the choice is stored there before the host starts. evening moves the clock to 21:05 today so
     * 12 and 24 hour digits differ.
     */
    private FaceHost ambient(String choice, boolean evening) {
        if (evening) {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.set(java.util.Calendar.HOUR_OF_DAY, 21);
            cal.set(java.util.Calendar.MINUTE, 5);
            android.os.SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());
        }
        app.getSharedPreferences("Galaxy", Context.MODE_PRIVATE).edit().putString("json", "{\"title\":\"Galaxy\",\"childList\":["
                + "{\"key\":\"ambient\",\"value\":\"" + choice + "\"},{\"key\":\"color\",\"value\":\"0\"}]}").commit();
        FaceHost host = face(320, true);
        host.engine.onAmbientModeChanged(true);
        idle();
        return host;
    }

    /**
     * The face drawn 400 wide is scaled by 400 / 320 = 1.25, so the tap at (200, 280) lands inside
     * the tap object, whose function turns the time orange. A tap at the centre of the red face
     * starts MainActivity instead.
     */
    @Test
    public void tapRunsTheTappedObjectsFunction() throws Exception {
        FaceHost host = face(400, true);
        // the tap object is at 140..180 x 206..246 of the 320 face, 175..225 x 257..307 here
        host.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 200, 280, 0);
        idle();
        assertTrue(host.count(100, 110, 300, 180, ORANGE) > 300);

        FaceHost.writeFace(app, "mine;red", FaceHost.RED_FACE);
        Cons.getPref(app).edit().putString("current_watchface", "mine;red").commit();
        FaceHost red = face(320, true);
        red.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 160, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("dd.watchdesigner.ui.MainActivity", started.getComponent().getClassName());
    }

    /**
     * On start the face asks the phone for its battery and the current weather; the replies set
     * the ratio to globalBatteryPhone, the status to globalBatteryStatusPhone, and the Gson
     * weather JSON to weatherCurrent.
     */
    @Test
    public void phoneBatteryAndWeatherReachTheFace() throws Exception {
        FaceHost host = face(320, true);
        assertNotNull(sent("/request/phone_battery/"));
        assertNotNull(sent("/request/weather/cur"));

        SendMsg battery = new SendMsg("/data/phone_battery/");
        battery.put("ratio", 55);
        battery.put("status", 2);
        receive(battery);
        WeatherInfo info = new WeatherInfo();
        info.setTemp(21);
        SendMsg weather = new SendMsg("/data/weather/cur");
        weather.put("weather", new Gson().toJson(info));
        receive(weather);

        WatchData data = host.watchData();
        assertEquals(55, data.globalBatteryPhone);
        assertEquals(2, data.globalBatteryStatusPhone);
        assertEquals(21, data.weatherCurrent.getTemp());
    }

    /**
     * A /configure/ message and the update_config broadcast carrying newJson both redraw the face
     * and save the JSON under the Galaxy preferences: color 1 draws the time orange, color 0
     * white.
     */
    @Test
    public void configurationIsSavedAndDrawn() throws Exception {
        FaceHost host = face(320, true);
        SendMsg configure = new SendMsg("/configure/");
        configure.put("configure", colorConfig("1"));
        receive(configure);
        assertTrue(host.count(80, 88, 240, 144, ORANGE) > 300);
        assertTrue(app.getSharedPreferences("Galaxy", Context.MODE_PRIVATE).getString("json", "").contains("\"value\":\"1\""));

        app.sendBroadcast(new Intent(app.getPackageName() + ".ACTION.update_config").putExtra("newJson", colorConfig("0")));
        idle();
        assertTrue(host.count(80, 88, 240, 144, Color.WHITE) > 300);
        assertTrue(app.getSharedPreferences("Galaxy", Context.MODE_PRIVATE).getString("json", "").contains("\"value\":\"0\""));
    }

    /**
     * Only the color value varies; ambient stays gray.
     */
    private static String colorConfig(String color) {
        return "{\"title\":\"Galaxy\",\"childList\":[{\"key\":\"ambient\",\"value\":\"gray\"},{\"key\":\"color\",\"value\":\"" + color + "\"}]}";
    }

    /**
     * When the named face is on disk it is applied, stored as current_watchface, drawn red, and a
     * result carrying its fileName is sent. When it is not, the phone is asked for it under
     * /request/watchface/ and a "Downloading.." toast shows.
     */
    @Test
    public void appliesAFaceOnDiskOrAsksForIt() throws Exception {
        FaceHost host = face(320, true);
        FaceHost.writeFace(app, "mine;red", FaceHost.RED_FACE);
        SendMsg apply = new SendMsg("/requset/apply_watchface/");
        apply.put("projectName", "mine");
        apply.put("fileName", "red");
        receive(apply);
        assertEquals("mine;red", Cons.getPref(app).getString("current_watchface", null));
        assertEquals(Color.RED, host.frame.getPixel(160, 160));
        assertEquals("red", sent("dd.watchmaster.ACTION_SEND_MESSAGE_RESULT").getString("fileName"));

        apply.put("fileName", "blue");
        receive(apply);
        assertEquals("blue", sent("/request/watchface/").getString("fileName"));
        assertEquals("Downloading..", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)));
    }

    /**
     * The delivered zip is unpacked into the "mine;new" folder, which becomes current and is drawn
     * at once, and the project's older "mine;old" folder is removed.
     */
    @Test
    public void unzipsAndAppliesASentFace() throws Exception {
        FaceHost host = face(320, true);
        FaceHost.writeFace(app, "mine;old", FaceHost.RED_FACE);
        FaceHost.deliverFace("mine", "new", "watchface.json");
        File folder = new File(ClockWidgetUtil.getCurrentDir(app), "mine;new");
        assertTrue(new File(folder, "watchface.json").exists());
        assertEquals("mine;new", Cons.getPref(app).getString("current_watchface", null));
        assertEquals(Color.RED, host.frame.getPixel(160, 160));
        // the project's other version is cleaned away
        assertFalse(new File(ClockWidgetUtil.getCurrentDir(app), "mine;old").exists());
    }

    /**
     * The failed unzip writes no folder and leaves current_watchface unset, so a later apply for
     * the same name finds nothing on disk and asks the phone for the face.
     */
    @Test
    public void aFaceThatFailsToUnzipIsAskedForAgain() throws Exception {
        // no face chosen yet, and the entry's folder is missing in the zip
        face(320, true);
        FaceHost.deliverFace("mine", "bad", "faces/watchface.json");
        assertFalse(new File(ClockWidgetUtil.getCurrentDir(app), "mine;bad").exists());
        assertEquals("", Cons.getPref(app).getString("current_watchface", ""));

        SendMsg apply = new SendMsg("/requset/apply_watchface/");
        apply.put("projectName", "mine");
        apply.put("fileName", "bad");
        receive(apply);
        assertEquals("bad", sent("/request/watchface/").getString("fileName"));
    }

    /**
     * BODY_SENSORS is granted and all four sensors exist before the host starts so that listeners
     * are registered. Step readings of 100 and then 140 give 40 steps. Gravity along z with a
     * field of (0, 30, -40) reads as a heading of 360, within 1.
     */
    @Test
    public void sensorsReachTheFace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        for (int type : new int[]{Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_HEART_RATE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        FaceHost host = face(320, true);
        event(sensors, Sensor.TYPE_STEP_COUNTER, 100);
        event(sensors, Sensor.TYPE_STEP_COUNTER, 140);
        // forty steps in a minute: running, so the heart rate is measured
        event(sensors, Sensor.TYPE_HEART_RATE, 72);
        event(sensors, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        event(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);

        WatchData data = host.watchData();
        assertEquals(40, data.sensorStepCounter);
        assertEquals(72, data.sensorHeartRate);
        assertEquals(360f, data.sensorCompass, 1f);
    }

    /**
     * Looks up the default sensor of the type from the application's SensorManager and sends one
     * event with the given values to the listeners registered for it.
     */
    private static void event(ShadowSensorManager sensors, int type, float... values) {
        Sensor sensor = ((SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }
}
