/*
 * Runs a Wear OS watch face whose engine loads a face definition from a folder named in
 * preferences, or from bundled assets copied on first use, and draws it on every frame. The engine
 * schedules its own redraws through a handler while interactive and picks an ambient rendering
 * from AmbientManager otherwise. Over a GoogleApiClient it asks the phone for battery and weather
 * data and applies the replies, new customizations and FaceManager data events to the loaded
 * WatchData. The static engine field lets service-level calls reach the engine.
 */
package dd.watchdesigner.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dd.watchdesigner.Cons;
import dd.watchdesigner.FaceManager;
import dd.watchdesigner.FaceUtil;
import dd.watchdesigner.RequestMessageTask;
import dd.watchmaster.common.util.SendMessageTask;
import dd.watchmaster.common.util.SendMsg;
import dd.watchmaster.common.watchface.AmbientManager;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.WearSensorManager;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.WatchData;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WatchFaceService extends BaseWatchFaceService {

    /**
     * Static, so setNewWatchFace and getEngine reach the engine that onCreateEngine built most
     * recently; each new engine replaces the previous one here.
     */
    private static Engine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new Engine();
        return engine;
    }

    public void setNewWatchFace(String path) {
        setNewWatchFace(path, true);
    }

    /**
     * Goes through the static engine, so onCreateEngine must have run first.
     */
    public void setNewWatchFace(String path, boolean vibrate) {
        Cons.log("setwatch processLdw5");
        engine.setNewWatchFace(path, vibrate);
    }

    /**
     * A 70 ms pulse, used as feedback when a new face is switched in with vibrate set.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(70);
    }

    /**
     * Returns the shared engine, building one through a fresh service instance when none exists
     * yet.
     */
    public static Engine getEngine() {
        if (engine == null) {
            engine = new WatchFaceService().onCreateEngine();
        }
        return engine;
    }

    public class Engine extends BaseWatchFaceService.Engine implements MessageApi.MessageListener, DataApi.DataListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NodeApi.NodeListener {
        private static final long MAX_FPS = 18;

        /**
         * Message codes for mUpdateHandler; its callback redraws for any code, so the codes matter
         * only to removeMessages, which cancels a pending frame before another is scheduled.
         */
        private static final int MSG_SECOND = 1;
        private static final int MSG_SECOND_FAST_FORWARD = 2;

        /**
         * 600000 ms is 10 minutes, the interval given to the phone battery RequestMessageTask; the
         * weather tasks get 1800000 ms, 30 minutes.
         */
        private static final long DATA_REQUEST_INTERVAL = 600000;
        private static final long DATA_REQUEST_WEATHER = 1800000;
        private Calendar cal = Calendar.getInstance();
        /**
         * Set when no saved face name was found and the bundled default had to be copied; the next
         * visible connection then sends a setup request to the phone.
         */
        private boolean needSetup;


        /**
         * The face being drawn; onDraw paints plain blue while it is still null.
         */
        private WatchData mWidgetData;

        private FaceManager faceManager;

        /**
         * Each task is created the first time its data is needed and reused after that.
         */
        private RequestMessageTask requestBatteryTask;
        private RequestMessageTask requestCurWeatherTask;
        private RequestMessageTask requestForeWeatherTask;
        private WearSensorManager sensorManager;

        private AmbientManager am;
        /**
         * Built once, at the first ambient draw with a peek card, and scaled by drawBitmap to
         * later card rectangles.
         */
        private Bitmap peekCardShadowBitmap = null;

        //GoogleAPIClient--------------------------------------------------------------------------
        private GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(WatchFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            holder.setFormat(PixelFormat.RGBA_8888);
            Cons.log("WFService onCreate: " + holder);

            // Both managers must exist before loadWatchFace, which reads am and hands the data to
            // sensorManager.
            am = new AmbientManager(WatchFaceService.this);
            sensorManager = new WearSensorManager(WatchFaceService.this);

            loadWatchFace();

            // Hardware canvas from API 22 up; drawWatchFace turns the face's bitmap cache on
            // exactly when this is on.
            setUseHardwareCanvas(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
        }

        /**
         * Synchronized like drawWatchFace, so a reload never overlaps a frame of the same engine.
         * If a folder name is stored and the folder exists, its face and saved customization are
         * loaded; if the folder is gone, mWidgetData keeps the face loaded before. Only when
         * nothing has been loaded at all are the assets copied and the first one used.
         */
        private synchronized void loadWatchFace() {

            Context context = WatchFaceService.this;
            String folderName = Cons.getPref(context).getString("current_watchface", "");

            if (!TextUtils.isEmpty(folderName)) {
                File dir = new File(ClockWidgetUtil.getCurrentDir(context), folderName);

                if (dir.exists()) {
                    mWidgetData = ClockWidgetUtil.getWidgetData(context, dir);

                    Custom c = Custom.getCustomizationData(context, mWidgetData);

                    // fall back to the full default customization when none is saved
                    if (c == null) {
                        c = Custom.getCustomizationFull(getBaseContext(), mWidgetData, "");
                    }
                    if (c != null) {
                        mWidgetData.customs = c.getChildList();
                        Custom.updateCustomVisibility(mWidgetData, am);
                    }
                }
                // Cleared whenever a name is stored, even if that folder no longer exists.
                needSetup = false;
            }
            if (mWidgetData == null) {
                File dir = ClockWidgetUtil.getCurrentDir(context);

                // copyAssets returns the copied face folders; only the first becomes the default
                // face.
                mWidgetData = ClockWidgetUtil.getWidgetData(context, ClockWidgetUtil.copyAssets(context, dir).get(0));
                mWidgetData.setContext(context);
                needSetup = true;

                Custom c = Custom.getCustomizationFull(getBaseContext(), mWidgetData, "");

                mWidgetData.customs = c.getChildList();
                Custom.updateCustomVisibility(mWidgetData, am);
            }

            if (mWidgetData != null) {
                mWidgetData.setContext(context);
                // Gives every object a back-reference to the WatchData that holds it.
                for (BaseWatchObject bObj : mWidgetData.getObjectList()) {
                    bObj.setWatchData(mWidgetData);
                }

                // Reads the gravity fields of the loaded face, so it must follow the load.
                setWatchStyle();

                // onApplyWindowInsets sets am's roundness and reloads, so the shape chosen here
                // follows the real screen once insets arrive.
                if (am.isRound()) {
                    mWidgetData.currentScreenShape = WatchData.ScreenShape.round;
                } else {
                    mWidgetData.currentScreenShape = WatchData.ScreenShape.square;
                }
                sensorManager.setWatchData(mWidgetData);
            }

            // Guarded by mRegisteredReceiver, so repeated loads register the receiver once.
            registerReceiver();

        }

        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            super.onPeekCardPositionUpdate(rect);
            Cons.log("showneoe " + rect);
        }

        @Override
        public Bundle onCommand(String command, int x, int y, int z, Bundle extras, boolean resultRequested) {
            Cons.log("oncommand " + command + " x: " + x + " y: " + y + " z " + z + " " + resultRequested);
            return super.onCommand(command, x, y, z, extras, resultRequested);
        }

        /**
         * Runs for battery, time zone and configuration broadcasts; a configuration broadcast
         * carries a Custom as JSON in the newJson extra, which is saved and replaces the face's
         * customizations.
         */
        final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // Index 0 of getBatteryLevel is the percentage, index 1 the charging status.
                    batteryLevelWatch = getBatteryLevel(intent)[0];
                    batteryStatusWatch = getBatteryLevel(intent)[1];
                }
                if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {

                }
                if (intent.getAction().equals(getPackageName() + ".ACTION.update_config")) {
                    // Drops the pending frame; the redraw that follows lets drawWatchFace schedule
                    // the next one.
                    mUpdateHandler.removeMessages(MSG_SECOND);

                    String newJson = intent.getStringExtra("newJson");
                    Custom custom = new Gson().fromJson(newJson, Custom.class);
                    custom.save(getApplicationContext());
                    Cons.log("confusgure updateCustomVisibility");

                    mWidgetData.customs = custom.getChildList();
                    Custom.updateCustomVisibility(mWidgetData, am);

                    invalidate();

                }
                // Every broadcast redraws while interactive; in ambient mode only a configuration
                // change redraws.
                if (!isInAmbientMode()) {
                    invalidate();
                }

            }
        };

        /**
         * Starts from a top-centre hotword indicator and hotword protection, and lets each face
         * field override its setting when FaceUtil.getGravity returns a positive value; a status
         * bar gravity of 0 or less leaves the platform default.
         */
        private void setWatchStyle() {
            int hotwordGravity = FaceUtil.getGravity(mWidgetData.hotwordGravity);
            int statusBarGravity = FaceUtil.getGravity(mWidgetData.statusBarGravity);
            WatchFaceStyle.Builder b = new WatchFaceStyle.Builder(WatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setAcceptsTapEvents(true)
                    .setShowUnreadCountIndicator(false)
                    .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            if (hotwordGravity > 0) {
                b.setHotwordIndicatorGravity(hotwordGravity);
            }

            if (statusBarGravity > 0) {
                b.setStatusBarGravity(statusBarGravity);
            }

            int viewProtection = FaceUtil.getGravity(mWidgetData.viewProtection);
            if (viewProtection > 0) {
                b.setViewProtection(viewProtection);
            } else {
                b.setViewProtection(WatchFaceStyle.PROTECT_HOTWORD_INDICATOR);
            }

            setWatchFaceStyle(b.build());
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            // The screen shape is only known from the insets, so the face is reloaded to pick up
            // shape and style.
            am.setRound(insets.isRound());
            loadWatchFace();

        }

        @Override
        public void onDestroy() {
            // Pending frames are cancelled so no redraw runs after teardown; listeners are removed
            // only when connected, since onConnected is where they were added.
            unregisterReceiver();
            mUpdateHandler.removeMessages(MSG_SECOND);
            mUpdateHandler.removeMessages(MSG_SECOND_FAST_FORWARD);
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Wearable.MessageApi.removeListener(mGoogleApiClient, this);
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                Wearable.NodeApi.removeListener(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
            super.onDestroy();
        }


        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            Cons.log("onTapCommand " + tapType + " x: " + x + " y: " + y);

            switch (tapType) {

                case WatchFaceService.TAP_TYPE_TOUCH:
                    break;
                case WatchFaceService.TAP_TYPE_TOUCH_CANCEL:
                    break;
                case WatchFaceService.TAP_TYPE_TAP:
                    // The objects' bounds are in surface coordinates, as the tap is.
                    mWidgetData.onSingleTap(x, y, eventTime);
                    break;
            }
            invalidate();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            boolean lowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            boolean burnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);
            Cons.log("WFService onPropertiesChanged: lowBitAmbient " + lowBitAmbient + " burnInProtection " + burnInProtection);

            // am keeps both flags for the ambient drawing and the peek card shadow pattern.
            am.setBurnInProtection(burnInProtection);
            am.setLowBitAmbient(lowBitAmbient);

            if (mWidgetData != null) {
                mWidgetData.setIsLowBitAmbient(lowBitAmbient);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            Cons.log("WFService onTimeTick");

            // The system calls this about once a minute in ambient mode, where no handler frames
            // run.
            sensorManager.updateMinutes();

            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            // The face is active exactly when the watch is interactive.
            if (mWidgetData != null)
                mWidgetData.setActive(!inAmbientMode);

            Cons.log("WFService onAmbientModeChanged: " + inAmbientMode);
            mUpdateHandler.removeMessages(MSG_SECOND);
            if (!inAmbientMode) {
                // Restarts the frame loop at once: the message redraws and drawWatchFace schedules
                // the next frame.
                mUpdateHandler.sendEmptyMessage(MSG_SECOND);
            }

            sensorManager.onAmbientModeChanged(inAmbientMode);

            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            if (mWidgetData == null) {
                canvas.drawColor(Color.BLUE);
                return;
            }
            drawWatchFace(canvas, bounds, false, false);

            // A peek card shows a shadow only in ambient mode, covering the card without its top
            // fifth: a card 100 px high at top 220 gets a shadow from 240 down.
            if (isInAmbientMode() && !getPeekCardPosition().isEmpty()) {

                Rect drawRect = new Rect(getPeekCardPosition());

                drawRect.top = drawRect.top + (drawRect.height() / 5);

                if (peekCardShadowBitmap == null) {
                    peekCardShadowBitmap = generateShadowBitmap(drawRect);
                }
                canvas.drawBitmap(peekCardShadowBitmap, null, drawRect, null);
            }
        }

        /**
         * In low-bit ambient, pixel i sits in column i % width and row i / width and their parity
         * picks black or transparent: with width 4, i 5 is column 1 row 1, sum 2, black; i 6 gives
         * sum 3, transparent. Otherwise every pixel is black at alpha 150. The rect must have
         * positive width and height for createBitmap.
         */
        public Bitmap generateShadowBitmap(Rect rect) {
            int[] pixels = new int[rect.width() * rect.height()];

            // checkerboard pattern for low-bit ambient, translucent black otherwise
            int[] colors = new int[]{Color.BLACK, 0};
            for (int i = 0; i < pixels.length; i++) {
                if (am.isLowBitAmbient()) {
                    pixels[i] = colors[((i % rect.width()) + (i / rect.width())) % colors.length];
                } else {
                    pixels[i] = Color.argb(150, 0, 0, 0);
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_4444);
        }

        long lastDrawTime = -1;

        /**
         * Called for every frame from onDraw; ambientPreview takes the ambient branch even while
         * interactive, and respectShape is passed through to the face's draw.
         */
        public synchronized void drawWatchFace(Canvas canvas, Rect bounds, boolean ambientPreview, boolean respectShape) {

            long aliveTimeStart = System.currentTimeMillis();

            // Refreshes watch battery and phone requests before the values are copied into the
            // face below.
            requestDataIfNecessary();

            sensorManager.updateRealtime();

            mWidgetData.setUseBitmapCache(isUseHardwareCanvas());
            mWidgetData.updateBoundIfNecessary(bounds);

            mWidgetData.setBattery(batteryLevelWatch, batteryLevelPhone);
            mWidgetData.setBatteryStatus(batteryStatusWatch, batteryStatusPhone);

            AmbientManager.Ambient ambient = am.getAmbient();

            // A non-normal ambient setting applies in real ambient mode only while visible;
            // normal_hour_min and gray still draw the face in a reduced status, and any other
            // setting lets am draw instead of the face.
            if ((ambientPreview || (isInAmbientMode() && isVisible())) && !ambient.equals(AmbientManager.Ambient.normal)) {
                switch (ambient) {
                    case normal_hour_min:
                        mWidgetData.setCurrentScreenStatus(WatchData.ScreenStatus.time_only);
                        mWidgetData.draw(canvas, respectShape);
                        break;
                    case gray:
                        mWidgetData.setCurrentScreenStatus(WatchData.ScreenStatus.amb_gray);
                        mWidgetData.draw(canvas, respectShape);
                        break;
                    default:
                        am.draw(canvas);
                        break;
                }
            } else {
                mWidgetData.setCurrentScreenStatus(isInAmbientMode() ? WatchData.ScreenStatus.amb_full : WatchData.ScreenStatus.normal);
                mWidgetData.draw(canvas, respectShape);
            }

            long aliveTimeEnd = System.currentTimeMillis();
            // Frames are scheduled only while interactive and visible; ambient redraws come from
            // onTimeTick.
            if (!isInAmbientMode() && isVisible()) {
                long time = 0;

                // Realtime faces aim at about 55 ms per frame: a draw of 20 ms waits 35 ms, one of
                // 60 ms waits 0.
                if (mWidgetData.hasOption(WatchData.Option.update_realtime)) {
                    time = aliveTimeEnd - aliveTimeStart;
                    time = Math.max(55 - time, 0);
                } else {
                    // schedule the next frame at the start of the next second
                    long millis = aliveTimeEnd % 1000;
                    // A frame ending at 12340 ms gives 340, so the next frame waits 660 ms and
                    // lands on the second.
                    time = 1000 - millis;
                }
                mUpdateHandler.removeMessages(MSG_SECOND);
                mUpdateHandler.sendEmptyMessageDelayed(MSG_SECOND, time);
            }
        }

        /**
         * Phone values come from phone_battery messages, watch values from the battery broadcast;
         * all four are pushed into the face on every frame.
         */
        private int batteryLevelPhone;
        private int batteryLevelWatch;

        private int batteryStatusPhone;
        private int batteryStatusWatch;
        private long lastDataRequestTime;

        private Paint debugPaint;

        private void requestDataIfNecessary() {
            requestDataIfNecessary(false);
        }

        /**
         * Skipped in ambient mode. Because this runs on every interactive frame, how often a
         * request leaves is up to RequestMessageTask and the interval each task was built with;
         * force is handed to sendTask.
         */
        private void requestDataIfNecessary(boolean force) {
            if (isInAmbientMode()) {
                Cons.log("WFService requestDataIfNecessary return " + isInAmbientMode());

                return;
            }
            // A level of 0 counts as unknown; registerReceiver with a null receiver returns the
            // last sticky battery intent without registering anything.
            if (batteryLevelWatch == 0) {
                Cons.log("WFService requestDataIfNecessary request battery watch");

                Intent batteryStatus = WatchFaceService.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                int[] bs = getBatteryLevel(batteryStatus);
                batteryLevelWatch = bs[0];
                batteryStatusWatch = bs[1];
            }

            if ((mWidgetData != null)) {
                if (mWidgetData.needBattery()) {
                    requestPhoneBatteryStatus(force);

                }
                if (mWidgetData.needForecaseWeahter() || mWidgetData.needCurrentWeahter()) {
                    if (mWidgetData.needForecaseWeahter()) {
                        requestForeWeatherStatus(force);
                    }
                    if (mWidgetData.needCurrentWeahter()) {
                        requestCurWeatherStatus(force);
                    }
                }
            }
        }

        /**
         * The battery task is built on first use with its request path and the 10-minute interval.
         */
        private void requestPhoneBatteryStatus(boolean force) {
            if (requestBatteryTask == null) {
                requestBatteryTask = new RequestMessageTask(WatchFaceService.this, mGoogleApiClient, "/request/phone_battery/", DATA_REQUEST_INTERVAL);
            }
            requestBatteryTask.sendTask(force);
        }

        private void requestCurWeatherStatus(boolean force) {
            if (requestCurWeatherTask == null) {
                requestCurWeatherTask = new RequestMessageTask(WatchFaceService.this, mGoogleApiClient, "/request/weather/cur", DATA_REQUEST_WEATHER);
            }
            requestCurWeatherTask.sendTask(force);
        }

        private void requestForeWeatherStatus(boolean force) {
            if (requestForeWeatherTask == null) {
                requestForeWeatherTask = new RequestMessageTask(WatchFaceService.this, mGoogleApiClient, "/request/weather/fore", DATA_REQUEST_WEATHER);
            }
            requestForeWeatherTask.sendTask(force);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Connecting starts on the first visible moment and again whenever the client is
            // neither connected nor connecting.
            if (visible && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();

                if (needSetup) {
                    askNotification();
                }
            }
            Cons.log("WFService onVisibilityChanged: " + visible);
            mUpdateHandler.removeMessages(MSG_SECOND);
            // Restarts the frame loop only when the face is visible and interactive; otherwise the
            // pending frame stays cancelled.
            if (isVisible() && !isInAmbientMode()) {
                mUpdateHandler.sendEmptyMessage(MSG_SECOND);
            }
        }

        /**
         * Asks the phone side, through the /request/setup/ path, to run its setup for the default
         * face.
         */
        private void askNotification() {
            new SendMessageTask(WatchFaceService.this, mGoogleApiClient).execute(new SendMsg("/request/setup/"));
        }

        /**
         * Skipped when not registered, since unregistering an unknown receiver throws
         * IllegalArgumentException.
         */
        private void unregisterReceiver() {
            if (!mRegisteredReceiver) {
                return;
            }
            mRegisteredReceiver = false;
            WatchFaceService.this.unregisterReceiver(mReceiver);
        }

        private void registerReceiver() {
            if (mRegisteredReceiver) {
                return;
            }
            mRegisteredReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(getPackageName() + ".ACTION.update_config");
            try {
                // On API 33 and above a dynamic receiver must state whether it is exported; it is
                // not exported, so only broadcasts sent from this app or by the system reach it.
                // Below that, the app's own signature permission keeps other apps out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    WatchFaceService.this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    WatchFaceService.this.registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Tracks registration so register and unregister each act once.
         */
        private boolean mRegisteredReceiver;


        /**
         * Dispatches on path prefix, decoding each payload with SendMsg.from; every message,
         * whatever its path, is also handed to faceManager, which onConnected creates.
         */
        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            Cons.log("messageEvent.getPath() " + messageEvent.getPath());
            if (messageEvent.getPath().startsWith("/data/phone_battery/")) {
                SendMsg data = SendMsg.from(messageEvent.getData());

                batteryLevelPhone = data.getInt("ratio");
                batteryStatusPhone = data.getInt("status");
                invalidate();
            }
            if (messageEvent.getPath().startsWith("/data/weather/cur")) {
                SendMsg data = SendMsg.from(messageEvent.getData());
                String json = data.getString("weather");
                WeatherInfo weatherInfo = new Gson().fromJson(json, WeatherInfo.class);

                if (mWidgetData != null) {
                    mWidgetData.setWeatherCurrent(weatherInfo);
                }

                invalidate();

            }
            if (messageEvent.getPath().startsWith("/data/weather/fore")) {
                SendMsg data = SendMsg.from(messageEvent.getData());
                String json = data.getString("weatherList");
                // Gson needs the full generic type, since ArrayList<WeatherInfo> loses its element
                // type at runtime.
                Type listType = new TypeToken<ArrayList<WeatherInfo>>() {
                }.getType();

                List<WeatherInfo> weatherInfo = new Gson().fromJson(json, listType);

                if (mWidgetData != null) {
                    mWidgetData.setWeatherForecast(weatherInfo);
                }
                invalidate();

            }
            if (messageEvent.getPath().startsWith("/configure/")) {
                // Does the same as the configuration broadcast: the configure JSON becomes a
                // Custom that is saved and then drives the face's visibilities.
                SendMsg data = SendMsg.from(messageEvent.getData());
                String projectName = data.getString("projectName");
                String json = data.getString("configure");
                Cons.log("confusgure " + json);

                Custom custom = new Gson().fromJson(json, Custom.class);
                custom.save(getApplicationContext());

                Cons.log("confusgure updateCustomVisibility");

                mWidgetData.customs = custom.getChildList();
                Custom.updateCustomVisibility(mWidgetData, am);

                invalidate();
            }

            faceManager.onMessageReceived(SendMsg.from(messageEvent.getData()));
        }

        /**
         * Built on the thread that creates the engine; every message only triggers invalidate.
         */
        private final Handler mUpdateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                invalidate();
                return false;
            }
        });


        /**
         * Percentage is level * 100 / scale with integer division: level 45 on scale 50 gives 90.
         * A missing level gives 0, which requestDataIfNecessary treats as unknown; a missing scale
         * counts as 100.
         */
        public int[] getBatteryLevel(Intent batteryStatus) {
            // Are we charging / charged?
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            // Battery Capacity Percent
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int batteryLevel = level * 100 / scale;

            return new int[]{batteryLevel, status};
        }


        @Override
        public void onConnected(Bundle bundle) {
            Wearable.MessageApi.addListener(mGoogleApiClient, this);
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            Wearable.NodeApi.addListener(mGoogleApiClient, this);

            // FaceManager needs the connected client, so it is created only here.
            faceManager = new FaceManager(WatchFaceService.this, mGoogleApiClient);

            // Forces every needed request now that the phone can be reached.
            requestDataIfNecessary(true);
            lastDataRequestTime = System.currentTimeMillis();

            if (needSetup) {
            }
            Cons.log("cidcmdp onConnected");
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

            Cons.log("cidcmdp " + connectionResult.toString());
        }

        /**
         * Sends one battery request straight away through SendMessageTask, without the interval
         * task.
         */
        private void requestPhoneBatteryStatus() {
            new SendMessageTask(WatchFaceService.this, mGoogleApiClient).execute(new SendMsg("/request/phone_battery/"));

        }

        @Override
        public void onDataChanged(DataEventBuffer dataEventBuffer) {
            Cons.log("onDataChanged1 " + dataEventBuffer.getCount());
            // Each event is passed to faceManager; the log only shows whether it is a change to
            // the /watchface path.
            for (DataEvent event : dataEventBuffer) {
                Cons.log("onDataChanged2 " + (event.getType() == DataEvent.TYPE_CHANGED) + " " + event.getDataItem().getUri().getPath().equals("/watchface"));
                faceManager.onDataChanged(event);
            }
        }

        @Override
        public void onPeerConnected(Node node) {
            // A phone reconnecting forces fresh data instead of waiting for the next interval.
            requestDataIfNecessary(true);
        }

        @Override
        public void onPeerDisconnected(Node node) {

        }


        /**
         * commit writes the preference synchronously, so loadWatchFace below reads the new path;
         * am is reset before the reload, and requests are forced because the new face may need
         * other data.
         */
        public void setNewWatchFace(String path, boolean vibrate) {
            Cons.log("setNewWatchFace " + path);
            if (vibrate)
                vibrate();

            Cons.getPref(WatchFaceService.this).edit().putString("current_watchface", path).commit();
            am.reset();
            loadWatchFace();
            requestDataIfNecessary(true);
            invalidate();
        }


        /**
         * Created on first use, with cyan 20 px text.
         */
        public Paint getDebugPaint() {
            if (debugPaint == null) {
                debugPaint = new Paint();
                debugPaint.setTextSize(20);
                debugPaint.setColor(Color.CYAN);
            }
            return debugPaint;
        }

    }
}
