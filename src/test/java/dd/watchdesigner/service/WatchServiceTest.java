/*
 * Drives WatchService under Robolectric and checks what it sends back, what it saves in
 * preferences and what it broadcasts, for intents started on it and for messages received from the
 * watch. The weather tests set a last known network location and, optionally, the location
 * permission. They then poll with weather() until an answer appears or the wait runs out, because
 * the reply depends on the weather server. The last tests check two things: destroying the service
 * disconnects its Google API client, and phone battery and weather reach a hosted watch face.
 */
package dd.watchdesigner.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import dd.watchdesigner.AppTestCase;
import dd.watchdesigner.FaceHost;
import dd.watchmaster.common.util.SendMsg;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

public class WatchServiceTest extends AppTestCase {

    @Test
    public void sendAndConfigureActions() throws Exception {
        WatchService service = service(WatchService.class);
        // The send action looks up the named file in the app's files directory, and its length
        // comes back as the size; 123 zero bytes give size 123.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "face.ldw"))) {
            out.write(new byte[123]);
        }
        service.onStartCommand(new Intent("send").putExtra("fileName", "face.ldw").putExtra("projectName", "mine"), 0, 1);
        idle();
        SendMsg apply = sent("/requset/apply_watchface/");
        assertEquals("face.ldw", apply.getString("fileName"));
        assertEquals(123, apply.getLong("size"));
        assertEquals("mine", apply.getString("projectName"));

        // The configure JSON travels as an opaque string next to the project name, so the watch
        // receives exactly the text that was passed in.
        service.onStartCommand(new Intent("configure").putExtra("projectName", "mine").putExtra("configure", "{\"title\":\"Mine\"}"), 0, 2);
        idle();
        assertEquals("{\"title\":\"Mine\"}", sent("/configure/").getString("configure"));
        assertEquals("mine", sent("/configure/").getString("projectName"));
    }

    @Test
    public void answersThePhoneBattery() {
        service(WatchService.class);
        // The battery state is sent as a sticky broadcast so that it is still there when the
        // request arrives later. Level 45 of scale 50 must come back as ratio 90, so the answer is
        // a percentage, not the raw level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        receive(new SendMsg("/request/phone_battery/"));
        assertEquals(90, sent("/data/phone_battery/").getInt("ratio"));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, sent("/data/phone_battery/").getInt("status"));
    }

    @Test
    public void savesTheWatchsConfiguration() {
        service(WatchService.class);
        SendMsg configure = new SendMsg("/configure/");
        // The title inside the JSON picks the preferences file: a configuration titled Galaxy is
        // stored under the json key of the Galaxy preferences.
        configure.put("configure", "{\"title\":\"Galaxy\",\"childList\":[{\"key\":\"color\",\"value\":\"1\"}]}");
        receive(configure);
        assertTrue(app.getSharedPreferences("Galaxy", Context.MODE_PRIVATE).getString("json", "").contains("\"value\":\"1\""));
    }

    /**
     * Gives the shadow location manager a last known network fix. The fine location permission is
     * granted only when asked, so callers can check the refused case. Nothing here revokes it, so
     * a later call with false keeps an earlier grant.
     */
    private void locate(double lat, double lon, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** The weather answer at path, waiting for the weather server. */
    private SendMsg weather(String path, long waitMillis) throws InterruptedException {
        // Real time has to pass for the server's reply, so the loop sleeps in 20 ms steps and
        // idles after each one. Once the deadline passes it stops and returns whatever sent(path)
        // gives, which is null if nothing came.
        for (long end = System.currentTimeMillis() + waitMillis; sent(path) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        return sent(path);
    }

    @Test
    public void answersWeatherForTheLastKnownLocation() throws Exception {
        service(WatchService.class);
        locate(37.5, 127.0, true);
        receive(new SendMsg("/request/weather/cur"));
        WeatherInfo current = new Gson().fromJson(weather("/data/weather/cur", 10000).getString("weather"), WeatherInfo.class);
        // Seoul's reading, in the units of the device's locale: 3.4 C is 38 F
        assertEquals(38, current.getTemp());
        assertEquals(29, current.getMinTemp());
        assertEquals(42, current.getMaxTemp());
        assertEquals(2, current.getIconCode());
        assertFalse(current.isCelsius());

        receive(new SendMsg("/request/weather/fore"));
        // The forecast arrives as a JSON list under weatherList, so Gson needs a TypeToken to
        // build WeatherInfo elements instead of plain maps.
        List<WeatherInfo> days = new Gson().fromJson(weather("/data/weather/fore", 10000).getString("weatherList"),
                new TypeToken<List<WeatherInfo>>() { }.getType());
        assertEquals(7, days.size());
        assertEquals(28, days.get(0).getMinTemp());
        assertEquals(41, days.get(0).getMaxTemp());
        assertEquals(10, days.get(2).getIconCode());
    }

    @Test
    public void noWeatherWithoutLocationPermissionOrServerAnswer() throws Exception {
        service(WatchService.class);
        // Three requests must stay unanswered: one before any location exists, one with a location
        // but no permission, and, once permission is granted, one at a place the server does not
        // know.
        receive(new SendMsg("/request/weather/cur"));
        locate(37.5, 127.0, false);
        receive(new SendMsg("/request/weather/cur"));
        // no place near: the server answers 404
        locate(10.0, 10.0, true);
        receive(new SendMsg("/request/weather/cur"));
        receive(new SendMsg("/request/weather/fore"));
        // The 1.5 s wait gives any late reply to the earlier requests time to show up, and the
        // forecast check relies on that same wait.
        assertNull(weather("/data/weather/cur", 1500));
        assertNull(sent("/data/weather/fore"));
    }

    @Test
    public void otherMessagesAreBroadcast() {
        service(WatchService.class);
        service(WatchMasterListenerService.class);
        // A path none of the handled requests match goes out twice: as the message's JSON under
        // ACTION_MSG_RECEIVED, and as its path and raw data under WatchMasterListenerService's
        // ACTION_MESSAGE.
        SendMsg hello = new SendMsg("/hello/");
        hello.put("who", "watch");
        receive(hello);
        assertEquals(hello.getJson(), broadcast(SendMsg.ACTION_MSG_RECEIVED).getStringExtra("json"));
        Intent forwarded = broadcast(WatchMasterListenerService.ACTION_MESSAGE);
        assertEquals("/hello/", forwarded.getStringExtra("path"));
        assertArrayEquals(hello.getData(), forwarded.getByteArrayExtra("data"));
        // only this app hears the watch's messages
        assertEquals(app.getPackageName(), broadcast(SendMsg.ACTION_MSG_RECEIVED).getPackage());
        assertEquals(app.getPackageName(), forwarded.getPackage());
    }

    @Test
    public void destroyingDisconnectsFromTheWatch() throws Exception {
        ServiceController<WatchService> controller = Robolectric.buildService(WatchService.class).create();
        // The client field is private, so reflection reads it; it must already be connected right
        // after create(), before any command.
        Field field = WatchService.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(controller.get());
        assertTrue(client.isConnected());
        controller.destroy();
        assertFalse(client.isConnected());
    }

    @Test
    public void phoneDataReachesTheWatchFace() throws Exception {
        // The location is set before the service starts, so its first weather request already
        // finds a fix for the face at 320 to show.
        locate(37.5, 127.0, true);
        service(WatchService.class);
        FaceHost face = face(320, true);
        weather("/data/weather/cur", 10000);
        assertEquals(80, face.watchData().globalBatteryPhone);
        assertNotNull(face.watchData().weatherCurrent);
        assertEquals(38, face.watchData().weatherCurrent.getTemp());
    }
}
