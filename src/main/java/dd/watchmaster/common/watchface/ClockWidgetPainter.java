/*
 * Renders a watch face description into a bitmap for a requested rectangle, choosing between the
 * full face, reduced ambient variants and separate ambient screens. Callers push time, battery,
 * weather and ambient state through the setters, which mostly pass it into the shared WatchData,
 * and then call getWidgetImage for each frame. The bitmap and its canvas are kept between frames
 * and rebuilt only when the rectangle changes. Ambient state is tracked both here and in the
 * WatchData status, while an AmbientManager holds the chosen ambient style.
 */
package dd.watchmaster.common.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.WatchData;
import dd.watchmaster.common.weather.WeatherInfo;

import java.util.Calendar;
import java.util.List;

public class ClockWidgetPainter {
    private transient boolean debug = false;
    private Rect oldRect = null;
    private WatchData widgetData;
    private final AmbientManager am;
    private final WearSensorManager sensorManager;
    private Bitmap bmp;
    private boolean inAmbientMode;
    public Paint debugPaint;
    public Paint debugText;
    private Canvas canvas;

    public ClockWidgetPainter(Context context, WatchData watchData) {
        this.widgetData = watchData;
        objectInit();

        this.debugPaint = new Paint();
        this.debugPaint.setStrokeWidth(3);
        this.debugPaint.setStyle(Paint.Style.STROKE);
        // Color 0 is fully transparent, so the debug frame stays invisible until this color is
        // changed.
        this.debugPaint.setColor(0);
        this.debugText = new Paint();
        this.debugText.setTextSize(15);
        this.debugText.setAntiAlias(true);
        this.debugText.setColor(Color.WHITE);
        this.am = new AmbientManager(context);
        this.sensorManager = new WearSensorManager(context);
        this.sensorManager.setWatchData(watchData);
        this.widgetData.setContext(context);
    }

    private void objectInit() {
        // A missing or empty object list is first built from the data, and each object then gets a
        // back reference to the same WatchData.
        if (widgetData.getObjectList() == null || widgetData.getObjectList().size() < 1) {
            widgetData.convertWatchObject();
        }
        for (BaseWatchObject object : widgetData.getObjectList()) {
            object.setWatchData(widgetData);
        }
    }

    public WatchData getWidgetData() {
        return widgetData;
    }


    public Bitmap getWidgetImage(Rect newRect) throws Exception {
        // The data's bounds are refreshed and the sensors sampled before every frame, even when
        // the rectangle is unchanged.
        widgetData.updateBoundIfNecessary(newRect);

        sensorManager.updateRealtime();

        // The bitmap and canvas are reused while the rectangle stays equal, so each frame draws
        // over the previous pixels. A 300 by 300 ARGB_8888 bitmap is 360,000 bytes and is
        // reallocated only when the size changes.
        if (bmp == null || !newRect.equals(oldRect)) {
            bmp = Bitmap.createBitmap(newRect.width(), newRect.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bmp);
            oldRect = newRect;
        }

        AmbientManager.Ambient ambient = this.am.getAmbient();
        // The full face is drawn when interactive, or in ambient when the style is normal, and the
        // status tells the data which of the two it is. isVisible always returns true, so that
        // test never decides the branch.
        if (!this.isInAmbientMode() || !this.isVisible() || ambient.equals(AmbientManager.Ambient.normal)) {
            this.widgetData.setCurrentScreenStatus(this.isInAmbientMode() ? WatchData.ScreenStatus.amb_full : WatchData.ScreenStatus.normal);
            this.widgetData.draw(this.canvas, false);

        } else {
            switch (ambient) {
                case normal_hour_min: {
                    this.widgetData.setCurrentScreenStatus(WatchData.ScreenStatus.time_only);
                    this.widgetData.draw(this.canvas, false);
                    break;
                }
                case gray: {
                    this.widgetData.setCurrentScreenStatus(WatchData.ScreenStatus.amb_gray);
                    this.widgetData.draw(this.canvas, false);
                    break;
                }
                // The remaining styles first clear the canvas to transparent, because CLEAR
                // ignores the color, and then let the AmbientManager draw its own screen.
                default: {
                    this.canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    this.am.draw(this.canvas);
                    break;
                }
            }
        }

        if (debug) {
            this.canvas.drawRect(new Rect(0, 0, this.canvas.getWidth() - 1, this.canvas.getHeight() - 1), this.debugPaint);
        }

        return bmp;
    }

    public void setCalendar(Calendar cal) {
        // Writes a static field, so the time set here is seen by every WatchData user, not just
        // this painter.
        WatchData.tempCalendar = cal;
    }

    public void setBatteryLevel(int watchBatteryLevel, int phoneBatteryLevel) {
        widgetData.setBattery(watchBatteryLevel, phoneBatteryLevel);
    }

    public void setBatteryStatus(int status) {
        // The same status is passed for both watch and phone.
        widgetData.setBatteryStatus(status, status);
    }

    public void setWeatherCurrent(WeatherInfo weatherInfo) {
        widgetData.setWeatherCurrent(weatherInfo);
    }

    public void setWeatherForecast(List<WeatherInfo> weatherInfos) {
        widgetData.setWeatherForecast(weatherInfos);
    }

    public void setAmbientMode(boolean ambientMode) {
        // Also pauses the data while ambient and sets the status field directly. getWidgetImage
        // sets the status again on every frame, except for styles drawn by the AmbientManager.
        this.inAmbientMode = ambientMode;
        sensorManager.onAmbientModeChanged(ambientMode);
        widgetData.setActive(!ambientMode);
        if (ambientMode) {
            widgetData.currentScreenStatus = WatchData.ScreenStatus.amb_full;
        } else {
            widgetData.currentScreenStatus = WatchData.ScreenStatus.normal;
        }
    }

    public boolean isInAmbientMode() {
        return inAmbientMode;
    }

    public boolean isVisible() {
        return true;
    }

    public AmbientManager getAmbientManager() {
        return am;
    }

}
