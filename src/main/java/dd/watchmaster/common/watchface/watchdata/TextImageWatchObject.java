/*
 * Draws a text value as a row of bitmaps, one image per recognised token, instead of font glyphs.
 * Either constructor or parse fills the text, a token-to-image-name map and the case transforms.
 * drawData formats the text, stores it in the DrawData and sets the custom tint and opacity on the
 * shared paint. drawCanvas then passes that stored text to drawImageText, which splits it into
 * tokens, loads each image through watchData, scales the row to fit the position rect, places it
 * by gravity and draws it. createPaint has to run before drawData, because drawData and
 * drawImageText both use paint.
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
import android.util.Pair;

import dd.watchmaster.common.Cons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TextImageWatchObject extends BaseWatchObject {
    /**
     * Transient, so it is left out of serialization; createPaint builds it, and drawData and
     * drawImageText both use it.
     */
    protected transient Paint paint;
    /**
     * Maps a token found in the text to the image name passed to watchData.getImage.
     */
    private HashMap<String, String> resources;
    private String text;
    /**
     * Case transforms that getFormattedText applies in array order; null means the text is left as
     * it is.
     */
    private TextType[] textType;


    public TextImageWatchObject(HashMap<String, String> attrs) {
        super(attrs);
    }

    public TextImageWatchObject(RawWatchObject raw) {
        super(raw);
        text = raw.text;
        resources = raw.resources;
        textType = raw.textType == null ? null :raw.textType.toArray(new TextType[raw.textType.size()]);
    }

    @Override
    public void parse(HashMap<String, String> attrs) {
        super.parse(attrs);
        text = attrs.get("text");
        if(attrs.containsKey("resource")) {
            resources = new HashMap<>();
            Cons.log("ressss "+attrs.get("resource"));
            // The format is comma-separated "key=image" pairs, and an entry without "=" maps to
            // itself: "1=one.png,2" gives {"1"->"one.png", "2"->"2"}. In "a=b=c" only "b" is kept
            // as the value.
            String[] res = attrs.get("resource").split(",");
            Cons.log("ressss "+res.length);
            for(String r : res) {
                String[] data = r.split("=");
                Cons.log("fileData "+data.length+" "+data[0]);
                if(data.length > 1) {
                    resources.put(data[0], data[1]);
                } else {
                    resources.put(data[0], data[0]);
                }
            }
        }
        // TextUtils.isEmpty covers both a missing key and an empty value.
        if(!TextUtils.isEmpty(attrs.get("texttype"))) {
            String[] types = attrs.get("texttype").split("\\|");
            textType = new TextType[types.length];
            for(int i=0; i<types.length; i++) {
                // Names are "|"-separated; TextType.valueOf throws IllegalArgumentException for an
                // unknown name, so parse fails.
                textType[i] = TextType.valueOf(types[i]);
            }
        }
    }

    @Override
    public void createPaint() {
        // FILTER_BITMAP_FLAG smooths bitmaps when they are scaled, which drawImageText always
        // does. Anti-aliasing is left off in low-bit ambient mode.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (!watchData.isLowBitAmbient()) {
            paint.setAntiAlias(true);
        }
    }

    @Override
    public void drawData(DrawData data, int ambientOpacity) {
        String preText = getFormattedText(text);

        // drawCanvas reads the formatted text from here, so drawData must run before drawing.
        data.text = preText;

        if(custom != null) {
            for(Custom cus : custom) {
                if(cus.equals(Custom.color)) {
                    if (!TextUtils.isEmpty(watchData.customColor)) {
                        // The filter multiplies each pixel's RGB by the custom color's channels,
                        // which tints the images. Color.parseColor throws on an unparseable
                        // string.
                        ColorFilter filter = new LightingColorFilter(Color.parseColor(watchData.customColor), 1);
                        paint.setColorFilter(filter);
                    } else {
                        paint.setColorFilter(null);
                    }
                } else if(cus.equals(Custom.opacity)) {
                    // customOpacity is a fraction of 255 and is truncated: 0.5 gives 127.
                    paint.setAlpha((int)(255 * watchData.customOpacity));
                }
            }
        }
        // Runs after the custom opacity, so a positive ambient value replaces it.
        if (ambientOpacity > 0) {
            paint.setAlpha(ambientOpacity);
        }

        rotateCanvas(data);
    }


    @Override
    protected String getFormattedText(String text) {
        // A later transform wins: {uppercase, lowercase} yields lowercase text. Both conversions
        // use the default locale.
        String value = super.getFormattedText(text);
        if(textType != null) {
            for(TextType t : textType) {
                switch (t) {
                    case uppercase:
                        value = value.toUpperCase();
                        break;
                    case lowercase:
                        value = value.toLowerCase();
                        break;
                }
            }
        }
        return value;
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        super.drawCanvas(canvas, drawData);
        // Images are drawn after the base drawing, so they appear on top of it.
        drawImageText(canvas, drawData);
    }

    // Splits the text into resource keys and draws each key's image in a row, scaled to fit the position rect.
    private void drawImageText(Canvas canvas, DrawData drawData) {
        ArrayList<Pair<RectF,Bitmap>> drawList = new ArrayList<>();

        String textToParse = drawData.text;
        int totalWidth = 0;

        RectF pos = drawData.position;

        // Greedy tokenizer. A whole-text match is tried first, then the first non-empty key that
        // is a prefix. Characters with no key are dropped one at a time. HashMap order is
        // unspecified, so when keys overlap as prefixes ("1" and "10") the chosen key can vary.
        while (textToParse.length() > 0) {
            boolean hasKey = false;
            String chosenKeyword = null;
            Iterator<String> iter = resources.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if (textToParse.equals(key)) {
                    chosenKeyword = key;
                    // Consuming the whole remaining text leaves it empty, which ends the loop.
                    textToParse = textToParse.substring(key.length(), textToParse.length());
                    hasKey = true;
                    break;
                }
            }
            if (!hasKey) {
                iter = resources.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (key.length() > 0 && textToParse.startsWith(key)) {
                        chosenKeyword = key;
                        hasKey = true;
                        textToParse = textToParse.substring(key.length(), textToParse.length());
                        break;
                    }
                }
            }
            if (hasKey) {
                // A token whose image is missing is still consumed but adds nothing to the row.
                Bitmap img = watchData.getImage(this, resources.get(chosenKeyword));
                if (img != null) {
                    // Each rect starts at the origin with the bitmap's own size; the steps below
                    // scale it and then offset it into place.
                    RectF rect = new RectF(0, 0, img.getWidth(), img.getHeight());
                    drawList.add(new Pair<>(rect, img));
                }
            } else {
                // Drops one unmatched character so the loop always moves forward.
                textToParse = textToParse.substring(1, textToParse.length());
            }
        }
        // The largest height-to-rect ratio sets one shared scale, so the tallest image exactly
        // fills pos height and the others keep their proportions. Example: images 100 and 50 high
        // in a 40-high rect give 2.5, so heights become 40 and 20, and a 60-wide image becomes 24
        // wide. A ratio below 1 enlarges the images.
        float maxRatio = 0;

        for (Pair<RectF, Bitmap> pair : drawList) {
            float ratio = pair.second.getHeight() / pos.height();
            if (maxRatio < ratio) {
                maxRatio = ratio;
            }
        }
        for (Pair<RectF, Bitmap> o : drawList) {
            RectF r = o.first;
            // Only right and bottom are scaled because left and top are still 0; the int cast
            // truncates each size.
            r.right = (int)(r.right/ maxRatio);
            r.bottom = (int)(r.bottom/ maxRatio);
        }
        totalWidth = 0;
        for (Pair<RectF, Bitmap> o : drawList) {
            RectF r = o.first;
            totalWidth += r.width();
        }
        // A second uniform shrink applies when the scaled row is still too wide. Example: three
        // 60-wide images in a 150-wide rect give 180/150 = 1.2, so each becomes 50 wide.
        if(totalWidth > pos.width()) {
            maxRatio = totalWidth / pos.width();
            for (Pair<RectF, Bitmap> pair : drawList) {
                pair.first.right = (int)(pair.first.right/ maxRatio);
                pair.first.bottom = (int)(pair.first.bottom/ maxRatio);
            }
            totalWidth = 0;
            for (Pair<RectF, Bitmap> o : drawList) {
                RectF r = o.first;
                totalWidth += r.width();
            }
        }
        // vAlign true means startY was fixed by center, top or bottom; otherwise the row is
        // centred vertically below. hAlign marks that some horizontal gravity set startX.
        boolean hAlign = false;
        boolean vAlign = false;
        float startX = pos.left;
        float startY = pos.top;
        // Running x offset, so each image starts where the previous one ended.
        int distance = 0;
        for (Pair<RectF, Bitmap> o : drawList) {
            RectF r = o.first;

            if (gravity != null) {
                // Gravity entries apply in order, so a later entry overrides an earlier one on the
                // same axis. startY is recomputed per image, so images of different heights are
                // each aligned on their own.
                for (int i = 0; i < gravity.length; i++) {
                    switch (gravity[i]) {
                        case center:
                            startY = pos.top + ((pos.height() - r.height()) / 2);
                            startX = pos.left + (pos.width() - totalWidth) / 2;
                            vAlign = true;
                            hAlign = true;
                            break;

                        case center_vertical:
                            startY = pos.top + ((pos.height() - r.height()) / 2);
                            // Leaves vAlign false, so the fallback below gives the same centred
                            // value.
                            vAlign = false;
                            break;

                        case center_horizontal:
                            startX = pos.left + (pos.width() - totalWidth) / 2;
                            hAlign = true;
                            break;

                        case right:
                            startX = pos.right - totalWidth;
                            hAlign = true;
                            break;

                        case left:
                            startX = pos.left;
                            hAlign = true;
                            break;

                        case top:
                            startY = pos.top;
                            vAlign = true;
                            break;

                        case bottom:
                            startY = pos.bottom - r.height();
                            vAlign = true;
                            break;
                    }
                }
            }
            if (!vAlign) {
               startY = pos.top + ((pos.height() - r.height()) / 2);
            }
            if (!hAlign) {
                startX = pos.left + (pos.width() - totalWidth) / 2;
            }
            // Moves the origin-based rect to its final spot.
            r.offset(distance + startX, startY);
            distance += r.width();
        }

        for (Pair<RectF,Bitmap> o: drawList) {
            RectF r = o.first;
            Bitmap b = o.second;
            // The whole bitmap is scaled into r, using the paint's filter, tint and alpha.
            canvas.drawBitmap(b, new Rect(0,0, b.getWidth(),b.getHeight()), r, paint);
        }

    }



    public HashMap<String, String> getResources() {
        return resources;
    }

    /**
     * Replaces the map that drawImageText uses on the next draw.
     */
    public void setResources(HashMap<String, String> resources) {
        this.resources = resources;
    }

    public String getText() {
        return text;
    }

    public TextType[] getTextType() {
        return textType;
    }
}
