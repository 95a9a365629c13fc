/*
 * Turns a watch-face entry into an image element. parse reads a comma-separated "resource" value
 * into a key-to-file map, and createPaint builds the bitmap paint. drawData sets tint and alpha on
 * that paint before rotating the canvas, and drawCanvas draws one bitmap scaled to the element's
 * height. createPaint must run before drawData or drawCanvas, since both use the paint it creates.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import dd.watchmaster.common.Cons;

import java.util.HashMap;

public class ImageWatchObject extends BaseWatchObject {

    /**
     * Null until createPaint runs; being transient, it is left out of Java serialization and has
     * to be rebuilt.
     */
    protected transient Paint paint;
    /**
     * Maps a resource key to a file name; drawCanvas only ever uses one value from it.
     */
    protected HashMap<String, String> resources;

    public ImageWatchObject(HashMap<String, String> data) {
        super(data);
    }

    public ImageWatchObject(RawWatchObject obj) {
        super(obj);
        // Keeps the raw object's map itself, so later changes made through either object show up
        // in both.
        this.resources = obj.resources;
    }

    @Override
    public void createPaint() {
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (!watchData.isLowBitAmbient()) {
            paint.setAntiAlias(true);
        }
    }

    @Override
    public void parse(HashMap<String, String> data) {
        super.parse(data);

        if (resources == null) {
            resources = new HashMap<>();
        }

        if (data.containsKey("resource")) {
            Cons.log("ressss " + data.get("resource"));
            // Each comma-separated entry is split on "=". For "hour=h.png,bg" this stores hour to
            // h.png and bg to bg; in "a=b=c" everything after the second part is dropped.
            String[] resStringArr = data.get("resource").split(",");
            Cons.log("ressss " + resStringArr.length);
            for (String resObj : resStringArr) {
                String[] fileData = resObj.split("=");
                Cons.log("fileData " + fileData.length + " " + fileData[0]);
                if(fileData.length > 1) resources.put(fileData[0], fileData[1]);
                else resources.put(fileData[0], fileData[0]);
            }
        }

        // An empty map only prints a stack trace and parsing goes on; drawCanvas then draws
        // nothing.
        if(resources.size() < 1) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void drawData(DrawData drawData, int watchFaceAlpha) {
        if (custom != null) {
            for (Custom cus : custom) {
                // Color multiplies each channel by the custom color and adds 1, and an empty
                // custom color removes the filter. Opacity maps 0..1 onto 0..255, so 0.5 gives
                // 127.
                if (cus.equals(Custom.color)) {
                    if (!TextUtils.isEmpty(watchData.customColor)) {
                        ColorFilter filter = new LightingColorFilter(Color.parseColor(watchData.customColor), 1);
                        paint.setColorFilter(filter);
                    } else {
                        paint.setColorFilter(null);
                    }
                } else if (cus.equals(Custom.opacity)) {
                    paint.setAlpha((int) (255 * watchData.customOpacity));
                }
            }
        }

        // Set after the custom opacity, so any positive face alpha overrides it; zero or less
        // keeps the earlier alpha.
        if(watchFaceAlpha > 0) {
            paint.setAlpha(watchFaceAlpha);
        }

        rotateCanvas(drawData);
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        super.drawCanvas(canvas, drawData);

        // Takes the first value in HashMap iteration order, which is unspecified when there are
        // several entries. Without any entry nothing is drawn.
        Bitmap image = resources == null || resources.isEmpty() ? null : watchData.getImage(this, (String)resources.values().toArray()[0]);
        if (image != null) {
            RectF drawRect = new RectF(0, 0, image.getWidth(), image.getHeight());
            // Scales by the height ratio only, which keeps the aspect. A 200x100 bitmap in a rect
            // 50 high gives ratio 2 and a 100x50 target, truncated to whole pixels.
            float maxRatio = 0;

            float ratio = image.getHeight() / getRect().height();
            if (maxRatio < ratio) {
                maxRatio = ratio;
            }

            drawRect.right = (int) (drawRect.right / maxRatio);
            drawRect.bottom = (int) (drawRect.bottom / maxRatio);

            // Anchors the scaled image at the rect's top-left corner.
            drawRect.offset(getRect().left, getRect().top);

            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), drawRect, paint);
        }
    }

    public HashMap<String, String> getResources() {
        return resources;
    }

    public void setResources(HashMap<String, String> resources) {
        this.resources = resources;
    }
}
