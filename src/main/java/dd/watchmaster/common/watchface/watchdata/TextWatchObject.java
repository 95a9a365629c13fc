/*
 * Draws a text value as font glyphs on a canvas. Either constructor or parse fills the text, fixed
 * size, color string, case and bold flags, and a resource map whose font-file values provide the
 * default typeface. createPaint sets the color, typeface and fake bold once. drawData then formats
 * the text, sets opacity and text size, and stores the computed baseline position in DrawData, and
 * drawCanvas draws the text there. createPaint has to run before drawData, because drawData sizes
 * and measures the text with paint.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import dd.watchmaster.common.Cons;

import java.util.HashMap;

public class TextWatchObject extends BaseWatchObject {
    protected transient Paint paint;
    private HashMap<String, String> resources;
    private String text;
    private TextType[] textType;
    /**
     * 0 means no fixed size, so drawData fits the text to the object's rect.
     */
    private int textSize;
    private String font;
    /**
     * Color string for Color.parseColor, used when no user custom color is set.
     */
    private String color;


    public TextWatchObject(HashMap<String, String> attrs, String[] lines) {
        super(attrs);

    }

    public TextWatchObject(RawWatchObject raw) {
        super(raw);
        textType = raw.textType == null ? null :raw.textType.toArray(new TextType[raw.textType.size()]);
        text = raw.text;
        textSize = raw.textSize;
        font = raw.font;
        color = raw.color;
        resources = raw.resources;
    }



    public TextWatchObject(HashMap<String, String> attrs) {
        super(attrs);
    }

    @Override
    public void parse(HashMap<String, String> attrs) {
        super.parse(attrs);
        text = attrs.get("text");

        if(attrs.containsKey("textsize")) {
            // Integer.valueOf throws NumberFormatException on a value that is not an integer.
            textSize = Integer.valueOf(attrs.get("textsize"));
        }
        if(attrs.containsKey("color")) {
            color = attrs.get("color");
        }

        if(!TextUtils.isEmpty(attrs.get("texttype"))) {
            String[] types = attrs.get("texttype").split("\\|");
            textType = new TextType[types.length];
            for(int i=0; i<types.length; i++) {
                // TextType.valueOf throws IllegalArgumentException for an unknown name.
                textType[i] = TextType.valueOf(types[i]);
            }
        }

        if(attrs.containsKey("resource")) {
            resources = new HashMap<>();
            Cons.log("ressss "+attrs.get("resource"));
            // Comma-separated "key=value" pairs, and an entry without "=" maps to itself. A value
            // ending in .ttf or .otf can become the default font through getDefaultFontName.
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
    }

    @Override
    public void createPaint() {
        paint = new Paint();
        if (!watchData.isLowBitAmbient()) {
            paint.setAntiAlias(true);
        }
        // Custom color and font are chosen here; the color block near the end of this method
        // leaves a user-chosen custom color in place.
        boolean customColored = false;
        if(custom != null) {
            for(Custom cus : custom) {
                if(cus.equals(Custom.color)) {
                    // Color priority is the user's custom color, then color, then black. Only the
                    // first choice sets customColored.
                    if(!TextUtils.isEmpty(watchData.customColor)) {
                        paint.setColor(Color.parseColor(watchData.customColor));
                        customColored = true;
                    } else if(!TextUtils.isEmpty(color)) {
                        paint.setColor(Color.parseColor(color));
                    } else {
                        paint.setColor(Color.BLACK);
                    }
                } else if(cus.equals(Custom.font)) {
                    // Font priority is the user's custom font, then the default font from
                    // resources, then the platform default (null).
                    if(!TextUtils.isEmpty(watchData.customFont)) {
                        paint.setTypeface(watchData.getFont(watchData.customFont));
                    } else {
                        String fontName = getDefaultFontName();
                        if(!TextUtils.isEmpty(fontName)) {
                            paint.setTypeface(watchData.getFont(getDefaultFontName()));
                        } else {
                            paint.setTypeface(null);
                        }
                    }
                }
            }
        }
        // Also covers objects without a custom font, and the case where getFont returned null.
        if(paint.getTypeface() == null) {
            String fontName = getDefaultFontName();
            if(!TextUtils.isEmpty(fontName)) {
                paint.setTypeface(watchData.getFont(getDefaultFontName()));
            } else {
                paint.setTypeface(null);
            }
        }

        if(textType != null) {
            // Reset first, so calling createPaint again with a textType that lacks bold clears
            // fake bold. When textType is null the flag is not touched.
            paint.setFakeBoldText(false);

            for (TextType t : textType) {
                switch (t) {
                    case bold:
                        paint.setFakeBoldText(true);
                        break;
                }
            }
        }
        // When no custom color is in use, this replaces whatever the loop chose with color or else
        // white, so the black from the loop never survives.
        if(!customColored && !TextUtils.isEmpty(color)) {
            paint.setColor(Color.parseColor(color));
        } else if(!customColored) {
            paint.setColor(Color.WHITE);
        }
    }

    @Override
    public void drawData(DrawData data, int ambientOpacity) {
        String preText = getFormattedText(text);
        data.text = preText;
        if(custom != null) {
            for(Custom cus : custom) {
                if(cus.equals(Custom.opacity)) {
                    // customOpacity is a fraction of 255 and is truncated: 0.5 gives 127.
                    paint.setAlpha((int)(255 * watchData.customOpacity));
                }
            }
        }

        if (textSize == 0) {
            // getTextSizeForWidth leaves the paint at the test size; this call then sets the
            // fitted size.
            paint.setTextSize(getTextSizeForWidth(preText, getRect().width(), getRect().height()));
        } else {
            // A fixed size is divided by watchData.getRatio() to adjust it for the watch.
            paint.setTextSize(textSize / watchData.getRatio());
        }
        // The position is computed after the size is set, because the text bounds depend on it.
        float[] xy = getTextPosition(preText);
        data.textPositonX = xy[0];
        data.textPositionY = xy[1];

        rotateCanvas(data);


        // Runs after the custom opacity, so a positive ambient value replaces it.
        if (ambientOpacity > 0) {
            paint.setAlpha(ambientOpacity);
        }
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        super.drawCanvas(canvas, drawData);
        // The stored x and y are the baseline origin that drawText expects.
        canvas.drawText(drawData.text, drawData.textPositonX, drawData.textPositionY, paint);
    }


    @Override
    protected String getFormattedText(String text) {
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

    /**
     * Returns the first resource value ending in .ttf or .otf. HashMap order is unspecified, so
     * with several font files the one picked can vary.
     */
    private String getDefaultFontName() {
        if(resources != null) {
            for(String val : resources.values()) {
                if((val.endsWith(".ttf") || val.endsWith(".otf")) && resources.containsValue(val)) {
                    return val;
                }
            }
        }
        return null;
    }

    /**
     * Called from drawData when textSize is 0. It uses paint's current typeface and bold setting,
     * so createPaint must run first.
     */
    float getTextSizeForWidth(String text, float desiredWidth, float desiredHeight) {

        // Measure at a fixed test size, then scale so the text fits both width and height.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // For example, text 96 px wide at size 48 in a 48 px wide rect gives 48*48/96 = 24. Empty
        // text measures nothing and keeps the test size.
        if (bounds.isEmpty()) {
            return testTextSize;
        }
        final float desiredTextSizeByWidth = testTextSize * desiredWidth / bounds.width();
        final float desiredTextSizeByHeight = testTextSize * desiredHeight / bounds.height();
        return Math.min(desiredTextSizeByWidth, desiredTextSizeByHeight);
    }

    /**
     * getTextBounds measures relative to a baseline origin at (0,0), so r.top is negative for
     * glyphs above the baseline. Subtracting r.top and r.left turns glyph edges into the origin
     * drawText needs. Gravity entries apply in order, and a later one overrides an earlier one on
     * the same axis.
     */
    float[] getTextPosition(String text) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);

        float x = getRect().left;
        float y = getRect().top;

        float textX = x;
        float textY = y;

        boolean vAlign = false;
        boolean hAlign = false;

        if (gravity != null) {
            for (int i = 0; i < gravity.length; i++) {
                switch (gravity[i]) {
                    case center_vertical:
                        // Example: rect centerY 100 and bounds top -30, height 30 give 100 + 30 -
                        // 15 = 115, so the glyphs span 85 to 115. r.height() / 2 is integer
                        // division.
                        textY = getRect().centerY() - r.top - (r.height() / 2);
                        vAlign = true;
                        break;

                    case center_horizontal:
                        textX = getRect().left + ((getRect().width() - r.width()) / 2f) - r.left;
                        hAlign = true;
                        break;

                    case center:
                        textX = getRect().left + ((getRect().width() - r.width()) / 2f) - r.left;
                        textY = getRect().centerY() - r.top - (r.height() / 2);
                        vAlign = true;
                        hAlign = true;
                        break;

                    case right:
                        // Puts the glyphs' right edge on the rect's right edge.
                        textX = getRect().left + (getRect().width() - r.width()) - r.left;
                        hAlign = true;
                        break;

                    case left:
                        textX = getRect().left - r.left;
                        hAlign = true;
                        break;

                    case bottom:
                        // Example: rect bottom 200 and bounds top -30, bottom 5 (height 35) give
                        // 200 - 35 + 30 = 195, so the descender ends at 200.
                        textY = getRect().bottom - r.height() - r.top;
                        vAlign = true;
                        break;

                    case top:
                        textY = y - r.top;
                        vAlign = true;
                        break;

                    case baseline:
                        // Puts the baseline itself on the rect bottom, so descenders fall below
                        // the rect.
                        textY = getRect().bottom;
                        vAlign = true;
                        break;
                }
            }
        }
        // An axis without gravity defaults to centring, using the same formulas as center.
        if (!vAlign) {
            textY = getRect().centerY() - r.top - (r.height() / 2);
        }
        if (!hAlign) {
            textX = getRect().left + ((getRect().width() - r.width()) / 2f) - r.left;
        }
        return new float[]{textX, textY};
    }

    public HashMap<String, String> getResources() {
        return resources;
    }

    public String getText() {
        return text;
    }

    public TextType[] getTextType() {
        return textType;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getFont() {
        return font;
    }

    public String getColor() {
        return color;
    }
}
