/*
 * Holds a watch face description and renders it onto a Canvas. Gson and the Parcel wrapper carry
 * the non-transient fields (title, size, rawObjects, customs, functions, options).
 * convertWatchObject turns rawObjects into the drawable objects list and notes whether battery or
 * weather data is referenced; convertRawObject goes the other way. draw asks each visible object
 * for draw data, hashes it, and repaints an offscreen bitmap only when that hash changes, reusing
 * cached pixels keyed by the hash. Images are decoded at the scale that updateBoundIfNecessary
 * sets, and a tap runs the Function bound to the topmost tappable object.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.graphics.BitmapCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;

import dd.watchmaster.common.weather.WeatherInfo;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.parceler.Parcel;
import org.parceler.ParcelProperty;

@Parcel
public class WatchData {

    @Parcel
    public enum Option {
        fastforward, update_realtime, only_ambient
    }

    /**
     * Returns the version a new instance starts with, which is 3 from the field initialiser.
     * Building that instance also creates its two LruCaches.
     */
    public static int getVersion() {
        return new WatchData().version;
    }

    /**
     * Substrings that convertWatchObject looks for in object expressions, to decide which live
     * data the face needs.
     */
    private static final transient String STAT_PHONE_BATTERY = "battery_phone", STAT_WEATHER_CURRENT = "current_weather", STAT_WEATHER_FORECAST = "forecast_weather";

    /**
     * Default widget version; getInfoIni writes it out as min_widget_version.
     */
    int version = 3;
    public String title;
    public int width, height;
    String type = "clock";

    /**
     * Gson reads and writes this list under the JSON key objects. It is the stored form that
     * convertWatchObject turns into objects.
     */
    @SerializedName("objects")
    public ArrayList<RawWatchObject> rawObjects = new ArrayList<>();

    /**
     * Runtime objects built from rawObjects. draw and onSingleTap walk this list in order, so
     * later entries paint over earlier ones.
     */
    public transient ArrayList<BaseWatchObject> objects = new ArrayList<>();
    public String statusBarGravity, hotwordGravity;
    public ArrayList<Custom> customs = new ArrayList<>();
    public ArrayList<Function> functions = new ArrayList<>();

    public float customOpacity = 1;
    public String customColor, customFont, viewProtection;

    @ParcelProperty("path")
    transient String widgetPath;
    private transient Context context;
    private transient float ratio;
    public transient int globalBatteryWatch = 0;
    public transient int globalBatteryPhone = 0;
    public transient int globalActive = 1;
    public transient int globalBatteryStatusWatch, globalBatteryStatusPhone;
    public transient WeatherInfo weatherCurrent = null;
    public transient List<WeatherInfo> weatherForecast;
    /**
     * Font cache used by getFont, keyed by font path; a value may be null when loading failed.
     */
    public transient HashMap<String, Object> resources = new HashMap<>();
    public transient HashMap<String, SimpleDateFormat> dateFormatHashMap = new HashMap<>();

    public transient ScreenShape currentScreenShape = ScreenShape.round;
    public transient ScreenStatus currentScreenStatus = ScreenStatus.normal;
    public transient int timeScreenOnCount = 0;
    public transient long timeScreenOn;
    public transient int eventX, eventY, eventCount = 0;
    public transient long eventTime;
    public transient int tapCount = 0;
    public transient int sensorStepCounter;
    public transient int sensorHeartRate;
    public transient float sensorCompass;
    /**
     * These are static and so shared by every WatchData. draw sets calendar to the current time
     * each frame, and setCalendar sets tempCalendar, which getCalendar prefers.
     */
    public transient static Calendar calendar, tempCalendar;
    public ArrayList<Option> option;

    /**
     * When true, the next draw repaints and copies to the target even if the draw-data hash is
     * unchanged. draw clears it at the end of each frame.
     */
    private transient boolean forceDraw = true;
    /**
     * Hash of the previous frame's draw data; draw compares the new hash against it to decide
     * whether to repaint.
     */
    private transient int oldDatasHashCode;

    private transient boolean isLowBitAmbient = false;
    private transient boolean useBitmapCache = true;

    /**
     * Only convertWatchObject sets these, and only to true, so once set they stay true across
     * later calls.
     */
    private transient boolean needBattery = false;
    private transient boolean needWeatherCur = false;
    private transient boolean needWeatherFore = false;

    /**
     * Offscreen surface sized to the first canvas that draw receives after drawCacheInit. Every
     * frame is composed here before it reaches the target canvas.
     */
    transient Canvas localCanvas;
    transient Paint localPaint;
    transient Bitmap localBitmap;

    /**
     * Densities passed to BitmapFactory so decoded images scale by inTagetDensity / inDensity,
     * which is about 1 / ratio.
     */
    private transient int inTagetDensity;
    private transient int inDensity;

    /**
     * Rebuilds objects from rawObjects in the same order. It also scans five string fields of each
     * raw object for the stat keywords; for example, a text containing battery_phone sets
     * needBattery.
     */
    public void convertWatchObject() {

        this.objects.clear();
        for (RawWatchObject rawObj : rawObjects) {
            BaseWatchObject newObj = rawObj.convert();
            objects.add(newObj);

            //미리 쓰는 값들 Cache
            if (StringUtils.contains(rawObj.rotation, STAT_PHONE_BATTERY)
                    || StringUtils.contains(rawObj.text, STAT_PHONE_BATTERY)
                    || StringUtils.contains(rawObj.color, STAT_PHONE_BATTERY)
                    || StringUtils.contains(rawObj.angle, STAT_PHONE_BATTERY)
                    || StringUtils.contains(rawObj.opacity, STAT_PHONE_BATTERY))
                needBattery = true;

            if (StringUtils.contains(rawObj.rotation, STAT_WEATHER_CURRENT)
                    || StringUtils.contains(rawObj.text, STAT_WEATHER_CURRENT)
                    || StringUtils.contains(rawObj.color, STAT_WEATHER_CURRENT)
                    || StringUtils.contains(rawObj.angle, STAT_WEATHER_CURRENT)
                    || StringUtils.contains(rawObj.opacity, STAT_WEATHER_CURRENT))
                needWeatherCur = true;
            if (StringUtils.contains(rawObj.rotation, STAT_WEATHER_FORECAST)
                    || StringUtils.contains(rawObj.text, STAT_WEATHER_FORECAST)
                    || StringUtils.contains(rawObj.color, STAT_WEATHER_FORECAST)
                    || StringUtils.contains(rawObj.angle, STAT_WEATHER_FORECAST)
                    || StringUtils.contains(rawObj.opacity, STAT_WEATHER_FORECAST))
                needWeatherFore = true;
        }
    }

    /**
     * Rebuilds rawObjects from objects in list order, so edits made to the runtime objects reach
     * the serialised form.
     */
    public void convertRawObject() {
        this.rawObjects.clear();
        for (BaseWatchObject obj : objects) {
            RawWatchObject rawObj = RawWatchObject.convert(obj);
            rawObjects.add(rawObj);
        }
    }

    /**
     * Keeps only objects shown in gray ambient mode and adds every ambient mode to each one, so
     * the reduced face draws them whatever the screen status. Minute hands are switched to
     * min_strict.
     */
    public void convertRawObjectForGray() {
        this.rawObjects.clear();
        for (BaseWatchObject obj : objects) {
            if (ScreenStatus.amb_gray.contain(obj.ambientModes)) {
                RawWatchObject rawObj = RawWatchObject.convert(obj);
                for (BaseWatchObject.AmbientMode amb : BaseWatchObject.AmbientMode.values()) {
                    if (!rawObj.ambientModes.contains(amb))
                        rawObj.ambientModes.add(amb);
                }

                if (rawObj.hand == BaseWatchObject.ClockHand.min) {
                    rawObj.hand = BaseWatchObject.ClockHand.min_strict;
                }
                rawObjects.add(rawObj);
            }
        }
    }

    /**
     * Keeps the customs whose path is a prefix of some raw object's path, in their original order.
     * It reads rawObjects as they stand, so after convertRawObjectForGray only customs tied to the
     * surviving objects remain. A null customs list returns null.
     */
    public ArrayList<Custom> convertGrayCustoms() {
        if (customs == null) return null;

        ArrayList<Custom> converted = new ArrayList<>();
        for (Custom c : customs) {
            boolean contained = false;
            for (RawWatchObject rawObj : rawObjects) {
                if (StringUtils.startsWith(rawObj.path, c.path)) {
                    contained = true;
                    break;
                }
            }
            if (contained) converted.add(c);
        }

        return converted;
    }

    public void setCurrentScreenShape(ScreenShape currentScreenShape) {
        this.currentScreenShape = currentScreenShape;
    }

    public void setUseBitmapCache(boolean use) {
        useBitmapCache = use;
    }

    /**
     * With the default values this yields type=clock and min_widget_version=3 on separate lines.
     */
    public String getInfoIni() {
        return "# Widget file Info\ntype=" + type + "\nmin_widget_version=" + version;
    }


    /**
     * Forces a full repaint on the next draw and drops the offscreen bitmap, so draw reallocates
     * it at the next canvas size. Both this method and draw are synchronized on the instance, so
     * the bitmap cannot be recycled in the middle of a frame.
     */
    public synchronized void drawCacheInit() {
        forceDraw = true;
        oldDatasHashCode = 0;
        if (localBitmap != null) {
            this.localBitmap.recycle();
            this.localBitmap = null;
        }
        this.localCanvas = null;
    }

    /**
     * Composes one frame into localBitmap, then copies it to canvas; when shape is set on a
     * non-square screen, the copy is clipped to an ellipse. Work is done only if forceDraw is set,
     * shape is true, the cache is off, or the combined hash of the visible objects' draw data
     * differs from the last frame.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public synchronized void draw(Canvas canvas, boolean shape) {

        // Fixes the time for this frame in the shared static, so objects reading getCalendar see
        // one instant unless setCalendar has put an override in place.
        WatchData.calendar = Calendar.getInstance();

        // Created lazily because its size comes from the target canvas; drawCacheInit nulls it to
        // force a new one.
        if (localCanvas == null) {
            localBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            localCanvas = new Canvas(localBitmap);
            localPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            localPaint.setDither(false);
        }

        ArrayList<Pair<BaseWatchObject, BaseWatchObject.DrawData>> drawDatas = new ArrayList<>();

        // One hash covers the whole frame. Each drawn object adds its draw-data hash, and every
        // object adds a '|' separator, so which positions contributed stays part of the hash.
        HashCodeBuilder dataCodeBuilder = new HashCodeBuilder();
        for (BaseWatchObject obj : getObjectList()) {

            //함수에의해서 감추어졌는지
            if (getScreenVisibility(obj) && getShapeVisibility(obj)) {
                if (obj.visible == 0) {
                    BaseWatchObject.DrawData drawData = obj.drawProcess();
                    if (drawData != null) {
                        drawDatas.add(new Pair<>(obj, drawData));
                        dataCodeBuilder.append(drawData.hashCode());
                    }
                }
            }
            dataCodeBuilder.append('|');
        }

        boolean drawBitmapChanged = false;

        int newDatasHashCode = dataCodeBuilder.toHashCode();
        // With the cache off, every frame counts as changed and the skip-repaint shortcut is
        // bypassed.
        if (oldDatasHashCode != newDatasHashCode || !useBitmapCache)
            drawBitmapChanged = true;

        oldDatasHashCode = newDatasHashCode;


        if (forceDraw || drawBitmapChanged || shape) {

            if (useBitmapCache) {
                // Cached frames are raw pixel copies keyed by the frame hash, so a frame whose
                // draw data matches an earlier one restores its pixels instead of redrawing.
                Buffer drawBytBuffer = bitmapLruCache.get(newDatasHashCode);

                if (drawBytBuffer == null) {
                    // Fills opaque black first, so frames built through the cache always carry a
                    // black background.
                    localCanvas.drawColor(Color.BLACK);

                    for (int i = 0; i < drawDatas.size(); i++) {
                        // save and restore around each object keep one object's transforms and
                        // clips from leaking into the next.
                        localCanvas.save();
                        drawDatas.get(i).first.drawCanvas(localCanvas, drawDatas.get(i).second);
                        localCanvas.restore();
                    }
                    // The buffer is sized to the bitmap's full allocation so copyPixelsToBuffer
                    // fits. The entry then weighs that size in KB against bitmapLruCache.
                    drawBytBuffer = ByteBuffer.allocate(BitmapCompat.getAllocationByteCount(localBitmap));

                    localBitmap.copyPixelsToBuffer(drawBytBuffer);
                    bitmapLruCache.put(newDatasHashCode, drawBytBuffer);
                } else {

                    // The earlier copy left the buffer's position at its end, so it is rewound
                    // before the pixels are copied back.
                    drawBytBuffer.position(0);
                    localBitmap.copyPixelsFromBuffer(drawBytBuffer);
                }
            } else {
                // Without the cache, the offscreen bitmap is cleared to transparent instead of
                // being filled black.
                localCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                for (int i = 0; i < drawDatas.size(); i++) {
                    localCanvas.save();
                    drawDatas.get(i).first.drawCanvas(localCanvas, drawDatas.get(i).second);
                    localCanvas.restore();
                }
            }
        }


        // The frame is painted through a BitmapShader as a round rect whose radii are half the
        // width and half the height. That draws an ellipse, which is a circle on a square canvas.
        if (shape && currentScreenShape != ScreenShape.square) {

            if (forceDraw || drawBitmapChanged || shape) {
                BitmapShader shader = new BitmapShader(localBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);

                RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());

                // shape is always true inside this branch, so the target is cleared only when
                // forceDraw is set; otherwise the ellipse is drawn over the canvas's current
                // contents.
                if (forceDraw || !shape) {
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                }
                canvas.drawRoundRect(rectF, canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
            }
        } else {
            if (forceDraw || drawBitmapChanged || shape) {
                // The target is cleared when forceDraw is set or shape is false, then the whole
                // offscreen frame is copied at the origin.
                if (forceDraw || !shape) {
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                }
                canvas.drawBitmap(localBitmap, 0, 0, localPaint);
            }
        }
        // Reset only after a full frame, so a forced repaint happens once.
        forceDraw = false;
    }

    /**
     * The budget is a quarter of the maximum heap in KB, and each entry weighs its buffer capacity
     * in KB. With a 256 MB heap the budget is 65536 KB; a 400 by 400 ARGB_8888 frame weighs 625
     * KB, so about 104 frames fit before the least recently used one is dropped.
     */
    private transient LruCache<Integer, Buffer> bitmapLruCache =
            new LruCache<Integer, Buffer>(
                    (int) (Runtime.getRuntime().maxMemory() / 1024 * 0.25f)
            ) {
                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                protected int sizeOf(Integer key, Buffer value) {
                    return value.capacity() / 1024;
                }
            };


    /**
     * Round screens hide objects with the square option, and square screens hide those with the
     * round option. Objects with neither option show on both.
     */
    private boolean getShapeVisibility(BaseWatchObject obj) {
        switch (currentScreenShape) {
            case round:
                return !obj.hasOption(BaseWatchObject.Option.square);
            case square:
                return !obj.hasOption(BaseWatchObject.Option.round);
            default:
                return true;
        }
    }

    /**
     * Objects without ambient modes show in every status. For the rest, a null currentScreenStatus
     * hides them, and a set status must match one of their modes through contain.
     */
    private boolean getScreenVisibility(BaseWatchObject obj) {
        return obj.getAmbientModes() == null || (currentScreenStatus != null && currentScreenStatus.contain(obj.getAmbientModes()
        ));
    }

    /**
     * Recomputes scale only when the width ratio changes, which also resets the draw and image
     * caches. For example, a face width of 400 on a 320-wide bound gives ratio 1.25, inDensity
     * 342 and inTagetDensity 273, so decoded images are scaled by about 0.8. Height is not taken
     * into account.
     */
    public void updateBoundIfNecessary(Rect bounds) {
        float r = (float) getWidth() / bounds.width();
        if (r != ratio) {
            this.viewWidth = bounds.width();
            this.ratio = r;
            drawCacheInit();
            // images decoded at the old scale are decoded anew
            mMemoryCache.evictAll();
            inDensity = (int) (getWidth() * 0.85626f);
            inTagetDensity = (int) (inDensity / ratio);
        }
    }

    public float getRatio() {
        return this.ratio;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public ArrayList<BaseWatchObject> getObjectList() {
        return this.objects;
    }

    public void add(BaseWatchObject object) {
        this.objects.add(object);
    }

    public void setWidgetPath(String path) {
        this.widgetPath = path;
    }

    public String getWidgetPath() {
        return widgetPath;
    }

    /**
     * Must be set before getFont or a tap that starts an activity, since both call into this
     * context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Looks in resources first, then tries the app assets under font/, then the widget folder. If
     * both loads fail, both stack traces are printed, and null is stored and returned.
     */
    public Typeface getFont(String fontPath) {

        Typeface font = (Typeface) resources.get(fontPath);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(
                        context.getAssets(),
                        "font/" + fontPath
                );
            } catch (Exception e) {
                try {
                    font = Typeface.createFromFile(
                            getWidgetPath() + "/" + fontPath
                    );
                } catch (Exception e1) {
                    e.printStackTrace();
                    e1.printStackTrace();
                }
            }
            resources.put(fontPath, font);
        }
        return font;
    }

    /**
     * Objects of ShadowImageWatchObject get the alpha-only version of the image, which is cached
     * under its own key.
     */
    public Bitmap getImage(BaseWatchObject obj, String path) {
        return getBitmap(path, obj instanceof ShadowImageWatchObject);
    }


    /**
     * The budget is 40% of the maximum heap in KB. Each bitmap weighs its allocation in KB, at
     * least 1, so tiny bitmaps still count.
     */
    private transient LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Math.round(0.4 * Runtime.getRuntime().maxMemory() / 1024))) {

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Every bitmap leaving this cache, through eviction, replacement or evictAll, becomes
            // a candidate for reuse by a later decode. It is held by a soft reference that the
            // collector may clear.
            mReusableBitmaps.add(new SoftReference<>(oldValue));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            int size = BitmapCompat.getAllocationByteCount(value) / 1024;
            if (size == 0) size = 1;
            return size;
        }
    };

    /**
     * Decodes from the widget folder at the current density scale, reusing a freed bitmap's memory
     * when one is large enough, and caches the result. A failed decode is logged and returns null
     * without caching, so the next call tries again.
     */
    private Bitmap getBitmap(String path, boolean usesShader) {

        // The shader and plain versions of one file are different bitmaps, so they need different
        // keys.
        String key = usesShader ? path + ":shadow" : path;

        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;

            // Both densities come from updateBoundIfNecessary. When either is 0, BitmapFactory
            // applies no density scaling.
            options.inDensity = inDensity;
            options.inTargetDensity = inTagetDensity;

            // The decoded size is measured first, so only a large enough bitmap is reused.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getWidgetPath() + "/" + path, options);
            options.inJustDecodeBounds = false;
            addInBitmapOptions(options);

            bitmap = BitmapFactory.decodeFile(getWidgetPath() + "/" + path, options);
            if (bitmap != null) {
                if (usesShader) {
                    // extractAlpha keeps only the alpha channel. That copy, not the decoded
                    // bitmap, is what gets cached.
                    bitmap = bitmap.extractAlpha();
                }
                mMemoryCache.put(key, bitmap);
            } else {
                Log.e("WatchMaster", "[WD] Bitmap is Null : " + path);
            }
        }
        return bitmap;
    }

    /**
     * Wrapped with Collections.synchronizedSet because the cache's removal callback adds to the
     * set while decodes search and prune it.
     */
    private transient Set<SoftReference<Bitmap>> mReusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());


    /**
     * Runs after the bounds-only decode, so options.outWidth and outHeight are already set for the
     * size check in canUseForInBitmap.
     */
    private void addInBitmapOptions(BitmapFactory.Options options) {
        //inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        options.inMutable = true;
        // Try and find a bitmap to use for inBitmap
        Bitmap inBitmap = getBitmapFromReusableSet(options);
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
    }

    /**
     * Returns the first live, mutable bitmap large enough for the next decode, or null. Iteration
     * is done under the set's own lock, which a synchronizedSet requires for iterators.
     */
    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (mReusableBitmaps != null && !mReusableBitmaps.isEmpty()) {
            synchronized (mReusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
                Bitmap item;
                while (iterator.hasNext()) {
                    item = iterator.next().get();
                    if (null != item && item.isMutable()) {
                        if (canUseForInBitmap(item, options)) {
                            bitmap = item;
                            // Remove from reusable set so it can't be used again.
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been cleared.
                        iterator.remove();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * From Android 4.4 on, the size check works like this: a 200 by 100 image with inDensity 342
     * and inTargetDensity 273 scales by about 0.798 to 160 by 80, which needs 51200 bytes from an
     * ARGB_8888 candidate.
     */
    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // This is the pre-KitKat requirement that image dimensions match exactly.
            return candidate.getWidth() == targetOptions.outWidth
                    && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
        }

        // From Android 4.4 (KitKat) onward we can re-use if the byte size of
        // the new bitmap is smaller than the reusable bitmap candidate
        // allocation byte count. The measured size is before the density scaling that the decode
        // applies.
        float scale = targetOptions.inDensity == 0 || targetOptions.inTargetDensity == 0 ? 1f : (float) targetOptions.inTargetDensity / targetOptions.inDensity;
        int width = (int) (targetOptions.outWidth * scale + 0.5f);
        int height = (int) (targetOptions.outHeight * scale + 0.5f);
        int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Any config not listed here counts as 1 byte per pixel.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }


    /**
     * Lists every resource value of every raw object in order. A file used by two objects appears
     * twice.
     */
    public ArrayList<String> getAllResourceFileList() {

        ArrayList<String> result = new ArrayList<>();
        for (RawWatchObject obj : rawObjects) {
            if (obj.resources != null)
                for (String val : obj.resources.values()) {
                    result.add(val);
                }
        }

        return result;
    }


    /**
     * Prefers the override from setCalendar, then the frame time set by draw, and otherwise
     * returns a fresh current time.
     */
    public static Calendar getCalendar() {
        if (tempCalendar != null)
            return tempCalendar;
        else if (calendar != null)
            return calendar;
        else
            return Calendar.getInstance();
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * These values are only stored; the objects read them when they compute draw data.
     */
    public void setBattery(int watch, int phone) {
        globalBatteryWatch = watch;
        globalBatteryPhone = phone;
    }

    public void setBatteryStatus(int watch, int phone) {
        globalBatteryStatusPhone = phone;
        globalBatteryStatusWatch = watch;
    }

    public void setWeatherCurrent(WeatherInfo weatherInfo) {
        this.weatherCurrent = weatherInfo;
    }

    /**
     * True when any Function has this key. StringUtils.equals treats two nulls as equal.
     */
    public boolean hasFunction(String key) {
        for (Function f : functions) {
            if (StringUtils.equals(f.getKey(), key)) {
                return true;
            }
        }

        return false;
    }

    public void setWeatherForecast(List<WeatherInfo> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    /**
     * Each switch to active stamps timeScreenOn and increments timeScreenOnCount. Both directions
     * drop the draw cache, so the next frame repaints.
     */
    public void setActive(boolean active) {
        globalActive = active ? 1 : 0;
        if (active) {
            timeScreenOn = System.currentTimeMillis();
            timeScreenOnCount++;
        }
        drawCacheInit();
    }

    /**
     * The value persists until replaced, because getCalendar prefers it over the per-frame time;
     * passing null hands control back to draw.
     */
    public void setCalendar(Calendar cal) {
        tempCalendar = cal;
    }

    /**
     * A null option list means no options are set.
     */
    public boolean hasOption(Option opt) {
        if (option != null)
            for (Option o : this.option) {
                if (o.equals(opt)) return true;
            }

        return false;
    }

    /**
     * Only a real change forces a repaint; setting the same status again keeps caching in effect.
     */
    public void setCurrentScreenStatus(ScreenStatus currentScreenStatus) {
        if (this.currentScreenStatus != currentScreenStatus) {
            forceDraw = true;
        }

        this.currentScreenStatus = currentScreenStatus;
    }

    /**
     * Returns amb_gray if any object opts into gray ambient mode, else amb_full. An object with
     * null ambient modes also counts as gray, because contain accepts null.
     */
    public ScreenStatus getDefaultAmbientScreenStatus() {
        for (BaseWatchObject obj : getObjectList()) {
            if (ScreenStatus.amb_gray.contain(obj.ambientModes)) {
                return ScreenStatus.amb_gray;
            }
        }

        return ScreenStatus.amb_full;
    }

    public boolean hasGrayAmbientStatus() {
        return getDefaultAmbientScreenStatus() == ScreenStatus.amb_gray;
    }

    /**
     * Of all tappable, visible objects containing the point, only the last in the list runs its
     * function, which is the one drawn on top.
     */
    public void onSingleTap(int x, int y, long eventTime) {
        tapCount++;
        ArrayList<BaseWatchObject> tmpObjects = new ArrayList<>();
        for (BaseWatchObject obj : getObjectList()) {
            //함수에의해서 감추어졌는지
            if (getScreenVisibility(obj) && getShapeVisibility(obj)) {
                if (obj.visible == 0) {
                    if (obj.hasOption(BaseWatchObject.Option.tapable)) {
                        if (obj.contains(x, y)) {
                            tmpObjects.add(obj);
                        }
                    }
                }
            }
        }

        if (tmpObjects.size() > 0) {
            executeObjectFunction(tmpObjects.get(tmpObjects.size() - 1), x, y);
        }
    }

    /**
     * Applies the same custom visibility update as the tap handler, matched by key alone, without
     * recording an event position or time.
     */
    private void executeObjectFunction(String execute_function) {
        for (Function function : functions) {
            if (TextUtils.equals(execute_function, function.getKey())) {
                if (!TextUtils.isEmpty(function.getChangeCustom())) {
                    String currentFunctionCustom = function.getChangeCustom();
                    Custom.updateCustomVisibility(this, null, currentFunctionCustom);
                }
            }
        }
    }

    /**
     * Every Function whose key matches runs, and a single Function may change a custom, open a
     * class and send an action in turn. Tap coordinates are scaled by ratio into face units; for
     * example, ratio 1.25 maps a tap at 160,160 to 200,200.
     */
    private void executeObjectFunction(BaseWatchObject obj, int x, int y) {

        for (Function function : functions) {
            if (TextUtils.equals(obj.functionKey, function.getKey())) {
                if (!TextUtils.isEmpty(function.getChangeCustom())) {
                    String currentFunctionCustom = function.getChangeCustom();
                    eventTime = System.currentTimeMillis();
                    eventX = (int) (x * ratio);
                    eventY = (int) (y * ratio);
                    eventCount++;
                    Custom.updateCustomVisibility(this, null, currentFunctionCustom);
                }

                if (!TextUtils.isEmpty(function.getClassName())) {
                    Intent intent = new Intent();
                    intent.setClassName(function.getPackageName(), function.getClassName());
                    startActivity(intent);
                }

                if (!TextUtils.isEmpty(function.getAction())) {
                    Intent intent = new Intent(function.getAction());
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * Activity. A missing target shows a toast instead of throwing.
     */
    private void startActivity(Intent intent) {
        if (intent != null) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Not Found Activity !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Bound width stored by updateBoundIfNecessary; it is also written into the Parcel along with
     * the face.
     */
    int viewWidth = 0;


    public enum ScreenShape {
        square, round
    }

    public enum ScreenStatus {
        normal, amb_full, amb_gray, time_only;

        /**
         * Each status matches exactly one ambient mode: normal with amb_none, amb_full with
         * amb_full, amb_gray with amb_gray, and time_only with amb_time. A null array matches
         * every status, and an empty array matches none.
         */
        public boolean contain(BaseWatchObject.AmbientMode[] modes) {
            if (modes == null) return true;

            boolean contain = false;
            for (BaseWatchObject.AmbientMode mode : modes) {
                if ((this == normal && mode == BaseWatchObject.AmbientMode.amb_none)
                        || (this == amb_full && mode == BaseWatchObject.AmbientMode.amb_full)
                        || (this == amb_gray && mode == BaseWatchObject.AmbientMode.amb_gray)
                        || (this == time_only && mode == BaseWatchObject.AmbientMode.amb_time)) {
                    contain = true;
                    break;
                }
            }

            return contain;
        }
    }

    /**
     * Returns the offscreen frame, which is null before the first draw and after drawCacheInit.
     */
    public Bitmap getLocalBitmap() {
        return localBitmap;
    }

    public boolean isLowBitAmbient() {
        return isLowBitAmbient;
    }

    public void setIsLowBitAmbient(boolean isLowBitAmbient) {
        this.isLowBitAmbient = isLowBitAmbient;
    }

    /**
     * These report the keyword scan in convertWatchObject, so they read false until it has run
     * over matching objects.
     */
    public boolean needBattery() {
        return needBattery;
    }

    public boolean needForecaseWeahter() {
        return needWeatherFore;
    }

    public boolean needCurrentWeahter() {
        return needWeatherCur;
    }


}
