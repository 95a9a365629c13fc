/*
 * Defines the shared base for drawable watch-face elements: it builds them from a RawWatchObject
 * or a key/value map, picks the concrete subclass, and turns their stored expression strings into
 * per-frame drawing state. Position, size, pivot, rotation and opacity are kept as text and
 * evaluated through ExpressionUtil against the attached WatchData on every frame. The results are
 * scaled by the watch data's ratio and captured in a DrawData snapshot. drawProcess and
 * draw(Canvas) run calculatePosition and then the subclass's drawData, with draw(Canvas) also
 * painting immediately. setWatchData must come before any drawing, because evaluation and scaling
 * read watchData, and dual_time objects temporarily switch the calendar shared through WatchData
 * to their own zone.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import dd.watchmaster.common.watchface.ExpressionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Subclasses supply createPaint and drawData; drawCanvas here applies only the rotation stored in
 * the snapshot.
 */
public abstract class BaseWatchObject {
    /**
     * Chooses how rotateCanvas turns the shared calendar into an angle; the _strict variants
     * truncate to whole degrees and ignore the next smaller unit.
     */
    public enum ClockHand {
        hour_24,
        hour,
        min,
        week,
        hour_strict,
        min_strict,
        week_strict,
        sec_strict,
        sec,
    }

    public enum Gravity {
        center,
        center_vertical,
        center_horizontal,
        right,
        left,
        top,
        bottom,
        baseline;
    }

    public enum ObjectType {
        text, image_text, image, image_shadow, arc;

    }

    /**
     * The four deprecated ambient_* values never stay in the option array: both the constructor
     * and parse route them through AmbientMode.convertModes into ambientModes.
     */
    public enum Option {
        square,
        round,
        dual_time,
        tapable,
        @Deprecated
        ambient_visible, // maps to 3 ambient modes
        @Deprecated
        ambient_invisible, // maps to 1 ambient mode
        @Deprecated
        ambient_time, // maps to 3 ambient modes
        @Deprecated
        ambient_only // maps to 1 ambient mode
    }

    public enum Custom {
        opacity, color, font
    }

    /**
     * Separator placed between fields by DrawData.toString.
     */
    private static String divider = "|";
    protected String path;
    /**
     * Four expression strings: x, y, width, height; calculatePosition adds width and height to x
     * and y to get right and bottom.
     */
    protected String[] position;
    protected String rotation;
    protected Gravity[] gravity;
    protected Option[] option;
    protected Custom[] custom;
    protected ClockHand hand;
    protected float clockHandMulti;
    /**
     * Two expression strings for the rotation pivot; while null, rotateCanvas leaves the rotation
     * at 0.
     */
    protected String[] center;
    /**
     * Expression evaluated as a percentage, then scaled to a 0-255 alpha in draw and drawProcess.
     */
    protected String opacity;
    protected transient WatchData watchData;
    protected transient int visible = 0;
    /**
     * Filled from explicit modes, from legacy options, or else the default amb_none plus amb_full.
     */
    protected AmbientMode[] ambientModes;
    private String timeZone;
    /**
     * Pivot in screen units, reallocated on each calculatePosition when center is set;
     * rotateCanvas reads it, so it must run after calculatePosition.
     */
    protected transient float[] centerPoint;
    /**
     * Reused across frames and overwritten by each calculatePosition; getRect and contains read
     * the last computed bounds.
     */
    protected transient RectF positionRect;
    private String name;
    protected String functionKey;

    public String getName() {
        return name;
    }

    public enum TextType {
        bold, uppercase, lowercase
    }

    public enum AmbientMode {
        amb_none,
        amb_full,
        amb_gray,
        amb_time;

        private static final String[] OLD_OPTION = { "ambient_visible", "ambient_invisible", "ambient_time", "ambient_only" };

        /**
         * Case-insensitive match against the constant names; a null name gives false, since
         * StringUtils.equalsIgnoreCase accepts null.
         */
        public static boolean contains(String name) {
            for (AmbientMode mode : values()) {
                if (StringUtils.equalsIgnoreCase(name, mode.name()))
                    return true;
            }
            return false;
        }

        /**
         * Returns null for any name that is not a legacy option, and callers use that null to keep
         * the value as an ordinary Option. The name must not be null, because a switch on a null
         * String throws. ambient_visible and ambient_time yield the same three modes.
         */
        public static AmbientMode[] convertModes(String name) {
            AmbientMode[] modes;

            switch (name) {
                case "ambient_visible":
                    modes = new AmbientMode[] { AmbientMode.amb_none, AmbientMode.amb_time, AmbientMode.amb_full };
                    break;
                case "ambient_invisible":
                    modes = new AmbientMode[] { AmbientMode.amb_none };
                    break;
                case "ambient_time":
                    modes = new AmbientMode[] { AmbientMode.amb_none, AmbientMode.amb_time, AmbientMode.amb_full };
                    break;
                case "ambient_only":
                    modes = new AmbientMode[] { AmbientMode.amb_full };
                    break;
                default:
                    modes = null;
                    break;
            }

            return modes;
        }
    }

    /**
     * Per-frame snapshot of resolved drawing values; equals and hashCode let a caller tell whether
     * anything changed between frames.
     */
    public class DrawData {
        public float centerX;
        public float centerY;
        public RectF position;
        public float rotation;
        public int alpha;
        public String text;
        public float textPositonX;
        public float textPositionY;
        public double tranlateX;
        public double tranlateY;
        public int thikeness;
        public float angle;

        /**
         * Runs the same field checks as equals, but records every mismatch as "field:other/this"
         * and logs them together, so one call reports all differences. Both snapshots need a
         * non-null position.
         */
        public boolean equalsTest(DrawData dst) {
            boolean result = true;
            StringBuffer sb = new StringBuffer();
            if (dst.angle != this.angle) {
                result = false;
                sb.append("angle:" + dst.angle + "/" + this.angle + " | ");
            }
            if (dst.thikeness != this.thikeness) {
                result = false;
                sb.append("thikeness:" + dst.thikeness + "/" + this.thikeness + " | ");
            }
            if (!dst.position.equals(this.position)) {
                result = false;
                sb.append("position:" + dst.position + "/" + this.position + " | ");
            }
            if (dst.alpha != this.alpha) {
                result = false;
                sb.append("alpha:" + dst.alpha + "/" + this.alpha + " | ");
            }
            if (dst.centerX != this.centerX) {
                result = false;
                sb.append("centerX:" + dst.centerX + "/" + this.centerX + " | ");
            }
            if (dst.centerY != this.centerY) {
                result = false;
                sb.append("centerY:" + dst.centerY + "/" + this.centerY + " | ");
            }
            if (dst.rotation != this.rotation) {
                result = false;
                sb.append("rotation:" + dst.rotation + "/" + this.rotation + " | ");
            }
            if (!StringUtils.equals(dst.text, this.text)) {
                result = false;
                sb.append("text:" + dst.text + "/" + this.text + " | ");
            }
            if (dst.textPositonX != this.textPositonX) {
                result = false;
                sb.append("textPositonX:" + dst.textPositonX + "/" + this.textPositonX + " | ");
            }
            if (dst.textPositionY != this.textPositionY) {
                result = false;
                sb.append("textPositionY:" + dst.textPositionY + "/" + this.textPositionY + " | ");
            }
            if (dst.tranlateX != this.tranlateX) {
                result = false;
                sb.append("tranlateX:" + dst.tranlateX + "/" + this.tranlateX + " | ");
            }
            if (dst.tranlateY != this.tranlateY) {
                result = false;
                sb.append("tranlateY:" + dst.tranlateY + "/" + this.tranlateY + " | ");
            }
            if (!result) {
                Log.i("PJS", "Differed Value : " + sb.toString());
            }
            return result;
        };

        /**
         * Floats and doubles are compared with ==, so any difference, however small, counts as a
         * change. A DrawData whose position is null throws here.
         */
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null && o instanceof DrawData) {
                DrawData dst = (DrawData) o;
                if (dst.angle == this.angle && dst.thikeness == this.thikeness &&
                        dst.position.equals(this.position) && dst.alpha == this.alpha &&
                        dst.centerX == this.centerX && dst.centerY == this.centerY &&
                        dst.rotation == this.rotation && StringUtils.equals(dst.text, this.text) &&
                        dst.textPositonX == this.textPositonX && dst.textPositionY == this.textPositionY &&
                        dst.tranlateX == this.tranlateX && dst.tranlateY == this.tranlateY) {
                    result = true;
                }
            }

            return result;
        }

        /**
         * Fields appear in the same order that equalsTest checks them, joined by the divider.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(angle).append(divider).append(thikeness).append(divider).append(position).append(divider).append(alpha).append(divider)
                    .append(centerX).append(divider).append(centerY).append(divider).append(rotation).append(divider).append(text)
                    .append(divider).append(textPositonX).append(divider).append(textPositionY).append(divider).append(tranlateX).append(divider)
                    .append(tranlateY);
            return sb.toString();
        }

        /**
         * Hashes the same fields that equals compares, with position broken into its four edges so
         * that equal RectF values give equal hashes; position must be non-null.
         */
        public int hashCode() {
            return new HashCodeBuilder().append(angle).append(thikeness).append(position.left).append(position.top).append(position.right)
                    .append(position.bottom).append(alpha).append(centerX).append(centerY).append(rotation).append(text).append(textPositonX)
                    .append(textPositionY).append(tranlateX).append(tranlateY).toHashCode();
        }
    }

    /**
     * Copies the raw fields, converting list-valued ones to arrays, then separates legacy ambient
     * options from real ones.
     */
    public BaseWatchObject(RawWatchObject object) {
        this.path = object.path;
        this.position = object.position;
        this.rotation = object.rotation;
        this.clockHandMulti = object.clockHandMulti;
        this.center = object.center;
        this.gravity = object.gravity == null ? null : object.gravity.toArray(new Gravity[object.gravity.size()]);
        this.custom = object.custom == null ? null : object.custom.toArray(new Custom[object.custom.size()]);
        this.hand = object.hand;
        this.opacity = object.opacity;
        this.timeZone = object.timeZone;
        this.name = object.name;
        this.functionKey = object.functionKey;

        // Legacy options expand into modes, deduplicated in first-seen order; other options are
        // deduplicated too. Example: [tapable, ambient_only, tapable] gives option [tapable] and
        // modes [amb_full].
        if (object.option != null) {
            ArrayList<Option> optionList = new ArrayList<Option>();
            ArrayList<AmbientMode> modeList = new ArrayList<AmbientMode>();
            AmbientMode[] convertedModes;

            for (Option option : object.option) {
                if ((convertedModes = AmbientMode.convertModes(option.name())) != null) {
                    for (AmbientMode mode : convertedModes) {
                        if (!modeList.contains(mode)) {
                            modeList.add(mode);
                        }
                    }
                } else {
                    if (!optionList.contains(option)) {
                        optionList.add(option);
                    }
                }
            }

            this.option = optionList.toArray(new Option[optionList.size()]);

            if (modeList.size() > 0) {
                ambientModes = modeList.toArray(new AmbientMode[modeList.size()]);
            }
        }

        // An explicit ambientModes list replaces any modes derived from options; the default
        // applies only when neither source supplied any.
        if (object.ambientModes != null) {
            ambientModes = object.ambientModes.toArray(new AmbientMode[object.ambientModes.size()]);
        } else if (ambientModes == null) {
            this.ambientModes = new AmbientMode[] { AmbientMode.amb_none, AmbientMode.amb_full };
        }
    }

    public BaseWatchObject(HashMap<String, String> data) {
        parse(data);
    }

    /**
     * Checks keys in order: angle or thickness makes an arc; a resource that is a single .ttf or
     * .otf file makes text; otherwise text, shadow_angle, or neither selects text-image,
     * shadow-image or image. With no resource key, the result is a text object. Example: resource
     * "a.png,b.png" plus a text key gives TextImageWatchObject.
     */
    public static BaseWatchObject create(HashMap<String, String> data) {
        BaseWatchObject object;

        if (data.containsKey("angle") || data.containsKey("thickness")) {
            object = new ArcWatchObject(data);
        } else if (data.containsKey("resource")) {
            String[] resourceArray = data.get("resource").split(",");

            if (resourceArray != null && resourceArray.length > 0) {
                // The extension test is done on lowercased text, so "Digits.TTF" also counts as a
                // font.
                if (resourceArray.length == 1 && (resourceArray[0].toLowerCase().endsWith("ttf") || resourceArray[0].toLowerCase().endsWith("otf"))) {
                    object = new TextWatchObject(data, resourceArray);
                } else if (data.containsKey("text")) {
                    object = new TextImageWatchObject(data);
                } else if (data.containsKey("shadow_angle")) {
                    object = new ShadowImageWatchObject(data);
                } else {
                    object = new ImageWatchObject(data);
                }
            } else {
                object = new TextWatchObject(data);
            }
        } else {
            object = new TextWatchObject(data);
        }

        return object;
    }

    /**
     * An explicit type wins; without one, it falls back to the same key-based inference as the map
     * version, testing the first value of the resources map for a font extension.
     */
    public static BaseWatchObject create(RawWatchObject object) {
        BaseWatchObject result;

        if (object.type == ObjectType.arc) {
            result = new ArcWatchObject(object);
        } else if (object.type == ObjectType.image) {
            result = new ImageWatchObject(object);
        } else if (object.type == ObjectType.image_shadow) {
            result = new ShadowImageWatchObject(object);
        } else if (object.type == ObjectType.image_text) {
            result = new TextImageWatchObject(object);
        } else if (object.type == ObjectType.text) {
            result = new TextWatchObject(object);
        } else {
            if (!TextUtils.isEmpty(object.angle) || !TextUtils.isEmpty(object.thickness)) {
                result = new ArcWatchObject(object);
            } else if (object.resources != null && object.resources.size() > 0) {

                if (object.resources.size() == 1 && (((String) object.resources.values().toArray()[0]).toLowerCase().endsWith("ttf") || ((String) object.resources.values().toArray()[0]).toLowerCase().endsWith("otf"))) {
                    result = new TextWatchObject(object);
                } else if (!TextUtils.isEmpty(object.text)) {
                    result = new TextImageWatchObject(object);
                } else if (!TextUtils.isEmpty(object.shadowAngle)) {
                    result = new ShadowImageWatchObject(object);
                } else {
                    result = new ImageWatchObject(object);
                }
            } else {
                result = new TextWatchObject(object);
            }

        }

        return result;
    }

    /**
     * Multi-valued attributes are split on '|', which has to be escaped because split takes a
     * regex. valueOf is case-sensitive and throws IllegalArgumentException for unknown names.
     */
    public void parse(HashMap<String, String> data) {
        if (!TextUtils.isEmpty(data.get("gravity"))) {
            String[] gravityArray = data.get("gravity").split("\\|");
            gravity = new Gravity[gravityArray.length];
            for (int i = 0; i < gravityArray.length; i++) {
                gravity[i] = Gravity.valueOf(gravityArray[i]);
            }
        }

        if (!TextUtils.isEmpty(data.get("custom"))) {
            String[] customArray = data.get("custom").split("\\|");
            custom = new Custom[customArray.length];
            for (int i = 0; i < customArray.length; i++) {
                custom[i] = Custom.valueOf(customArray[i]);
            }
        }

        // Unlike the RawWatchObject constructor, this loop does not deduplicate ordinary options,
        // only the converted modes.
        if (!TextUtils.isEmpty(data.get("option"))) {
            String[] optionArray = data.get("option").split("\\|");
            ArrayList<Option> optionList = new ArrayList<Option>();
            ArrayList<AmbientMode> modeList = new ArrayList<AmbientMode>();
            AmbientMode[] convertedModes;

            for (int i = 0; i < optionArray.length; i++) {
                if ((convertedModes = AmbientMode.convertModes(optionArray[i])) != null) {
                    for (AmbientMode mode : convertedModes) {
                        if (!modeList.contains(mode)) {
                            modeList.add(mode);
                        }
                    }
                } else {
                    optionList.add(Option.valueOf(optionArray[i]));
                }
            }

            this.option = optionList.toArray(new Option[optionList.size()]);

            if (modeList.size() > 0) {
                ambientModes = modeList.toArray(new AmbientMode[modeList.size()]);
            }
        }

        // An explicit "ambient" entry overrides modes derived from legacy options.
        if (!TextUtils.isEmpty(data.get("ambient"))) {
            String[] ambientArray = data.get("ambient").split("\\|");
            ambientModes = new AmbientMode[ambientArray.length];
            for (int i = 0; i < ambientArray.length; i++) {
                ambientModes[i] = AmbientMode.valueOf(ambientArray[i]);
            }
        } else if (ambientModes == null) {
            ambientModes = new AmbientMode[] { AmbientMode.amb_none, AmbientMode.amb_full };
        }

        // Both "size" and "position" must be present in "AxB" form. Example: size "100x50" splits
        // at index 3 into width "100" and height "50". If no separator is found, the divide
        // position is 0, so the first part is empty and the second part is the text after the
        // first character.
        position = new String[4];
        String sizeString = data.get("size");
        int divSizePos = getDividePos(sizeString);
        position[2] = sizeString.substring(0, divSizePos);
        position[3] = sizeString.substring(divSizePos + 1, sizeString.length());

        String posString = data.get("position");
        int divPos = getDividePos(posString);
        position[0] = posString.substring(0, divPos);
        position[1] = posString.substring(divPos + 1, posString.length());

        name = data.get("name");
        rotation = data.get("rotation");
        opacity = data.get("opacity");

        // The center uses the same "AxB" form as position.
        if (!TextUtils.isEmpty(data.get("center"))) {
            String centerString = data.get("center");
            int centerStringPos = getDividePos(centerString);
            center = new String[2];
            center[0] = centerString.substring(0, centerStringPos);
            center[1] = centerString.substring(centerStringPos + 1, centerString.length());
        }

        if (!TextUtils.isEmpty(data.get("clockhand"))) {
            hand = ClockHand.valueOf(data.get("clockhand"));
        }

        if (!TextUtils.isEmpty(data.get("clockhandmulti"))) {
            // Float.valueOf throws NumberFormatException on non-numeric text; the default of 0
            // leaves the multiplier unused in rotateCanvas.
            clockHandMulti = Float.valueOf(data.get("clockhandmulti"));
        }

        if (!TextUtils.isEmpty(data.get("function"))) {
            functionKey = data.get("function");
        }
    }

    /**
     * watchData is stored before createPaint runs, so subclasses can read it while building their
     * paints.
     */
    public void setWatchData(WatchData data) {
        this.watchData = data;
        createPaint();
    }

    /**
     * Linear scan; returns false when no options were set.
     */
    public boolean hasOption(Option option) {
        boolean found = false;
        if (this.option != null) {
            for (int i = 0; i < this.option.length; i++) {
                if (this.option[i] == option) {
                    return true;
                }
            }
        }

        return found;
    }


    public abstract void createPaint();


    /**
     * Paints an already computed snapshot; save and restore keep this object's rotation from
     * carrying over to later objects.
     */
    public void draw(Canvas canvas, DrawData drawData) {
        canvas.save();
        drawCanvas(canvas, drawData);
        canvas.restore();
    }

    /**
     * Computes per-frame draw state without touching a canvas. It returns null when opacity
     * resolves below 1/255, so callers must skip the object. Like draw(Canvas), it restores the
     * shared calendar's zone after a dual_time object.
     */
    public DrawData drawProcess() {
        // An alpha of -1 means no opacity was configured and is passed to drawData unchanged.
        Calendar cal = null;
        TimeZone tz = null;
        boolean dualTime = false;
        int alpha = -1;

        if (StringUtils.isNotEmpty(opacity)) {
            // Example: opacity "50" gives 255*50/100 = 127.5, truncated to 127; "0.3" gives 0, so
            // the object is skipped.
            alpha = (int) ((255 * Double.valueOf(getFormattedText(opacity))) / 100d);
            if (alpha < 1) {
                return null;
            }
        }
        cal = WatchData.getCalendar();
        // Saves the shared calendar's current zone so it can be put back after this object is
        // processed.
        tz = cal.getTimeZone();

        // The zone is switched only when dual_time is set and a zone id exists; otherwise the
        // object uses the calendar's current zone.
        if (hasOption(Option.dual_time)) {
            dualTime = !TextUtils.isEmpty(timeZone);
            if (dualTime) {
                cal.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
        }

        DrawData newDrawData = new DrawData();
        // Keeping alpha in the snapshot lets equals detect opacity changes between frames.
        newDrawData.alpha = alpha;
        // Position and pivot are resolved first, and drawData runs while the calendar is still in
        // this object's zone.
        calculatePosition(newDrawData);
        drawData(newDrawData, alpha);
        if (dualTime) {
            cal.setTimeZone(tz);
        }

        return newDrawData;
    }

    /**
     * Same steps as drawProcess, but it paints right away. The zone is restored only after
     * drawCanvas, so painting also sees the object's time.
     */
    public void draw(Canvas canvas) {
        Calendar cal = null;
        TimeZone tz = null;
        boolean dualTime = false;
        int alpha = -1;

        if (StringUtils.isNotEmpty(opacity)) {
            alpha = (int) ((255 * Double.valueOf(getFormattedText(opacity))) / 100d);
            if (alpha < 1) {
                return;
            }
        }
        cal = WatchData.getCalendar();
        tz = cal.getTimeZone();

        if (hasOption(Option.dual_time)) {
            dualTime = !TextUtils.isEmpty(timeZone);
            if (dualTime) {
                cal.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
        }

        DrawData newDrawData = new DrawData();
        calculatePosition(newDrawData);
        drawData(newDrawData, alpha);
        canvas.save();
        drawCanvas(canvas, newDrawData);
        canvas.restore();
        if (dualTime) {
            cal.setTimeZone(tz);
        }
    }

    /**
     * Null passes through; other text is evaluated by ExpressionUtil against watchData, so
     * setWatchData must come first.
     */
    protected String getFormattedText(String dateText) {
        if (dateText == null) {
            return null;
        }

        return ExpressionUtil.parseText(watchData, dateText);
    }

    public abstract void drawData(DrawData data, int alpha);

    /**
     * Computes a hand angle only when a pivot is set, adds the optional rotation expression, and
     * stores the result and the pivot in the snapshot. Example for hour at 15:30: 360*15/12 = 450
     * plus (30*360/60)/12 = 15 gives 465, and 465 % 360 = 105.
     */
    public float rotateCanvas(DrawData drawData) {
        float newRotation = 0f;
        if (center != null) {
            double clockRotation = 0;
            if (hand != null) {
                Calendar cal = WatchData.getCalendar();
                switch (hand) {
                    case hour_24:
                        clockRotation = (360d * cal.get(Calendar.HOUR_OF_DAY)) / 24d;
                        clockRotation += ((cal.get(Calendar.MINUTE) * 360d) / 60d) / 24d;
                        break;
                    case hour:
                        clockRotation = (360d * cal.get(Calendar.HOUR_OF_DAY)) / 12d;
                        clockRotation += ((cal.get(Calendar.MINUTE) * 360d) / 60d) / 12d;
                        break;
                    case hour_strict:
                        clockRotation = (int) ((360f * cal.get(Calendar.HOUR_OF_DAY)) / 12f);
                        break;
                    case min:
                        // Example: 20 min 30 s gives 120 + 30*0.1 = 123 degrees.
                        clockRotation = (360d * cal.get(Calendar.MINUTE)) / 60d;
                        clockRotation += cal.get(Calendar.SECOND) * 0.1d;
                        break;
                    case min_strict:
                        clockRotation = (int) ((360f * cal.get(Calendar.MINUTE)) / 60f);
                        break;
                    case sec:
                        // Example: 10 s 500 ms gives 60 + (500*360/60)/1000 = 63 degrees.
                        clockRotation = (360d * cal.get(Calendar.SECOND)) / 60d;
                        clockRotation += ((cal.get(Calendar.MILLISECOND) * 360d) / 60d) / 1000d;
                        break;
                    case sec_strict:
                        clockRotation = (int) ((360f * cal.get(Calendar.SECOND)) / 60f);
                        break;
                    case week:
                        // DAY_OF_WEEK starts at 1 for Sunday, so Sunday maps to 0. Example:
                        // Wednesday at 12:00 gives (int)(360*3/7) = 154, plus (int)(51*720/1440) =
                        // 25, so 179.
                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
                        int dayCount = cal.get(Calendar.MINUTE) + cal.get(Calendar.HOUR_OF_DAY) * 60;
                        int dayInc = 24 * 60;
                        int round = (int) (51 * ((float) dayCount / dayInc));
                        clockRotation = (int) (360f * dayOfWeek / 7.0f) + round;
                        break;
                    case week_strict:
                        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
                        clockRotation = (int) (360 / 7.0f * week);
                        break;
                }
            }
            // The multiplier applies only when non-zero and the product is truncated; example 2 *
            // 123 = 246.
            if (clockHandMulti != 0) {
                clockRotation = (int) (clockHandMulti * clockRotation);
            }
            clockRotation = ExpressionUtil.resultRound(clockRotation, -1);
            // Java's % keeps the sign of the dividend, so a negative total stays in (-360, 0].
            if (TextUtils.isEmpty(rotation)) {
                newRotation = (float) (clockRotation % 360d);
            } else {
                newRotation = (float) ((Float.valueOf(getFormattedText(rotation)) + clockRotation) % 360d);
            }
            drawData.rotation = newRotation;
            // Reads the pivot set by the latest calculatePosition; it must have run first.
            drawData.centerX = centerPoint[0];
            drawData.centerY = centerPoint[1];
        }

        return newRotation;
    }

    /**
     * Rotating about the pivot before subclass drawing turns everything drawn afterwards; a zero
     * rotation skips the call.
     */
    protected void drawCanvas(Canvas canvas, DrawData data) {
        if (data.rotation != 0) {
            canvas.rotate(data.rotation, data.centerX, data.centerY);
        }
    }

    /**
     * Example: position "10","20","100","50" gives the rect (10, 20, 110, 70) before updateBound
     * scales it.
     */
    public void calculatePosition(DrawData drawData) {
        if (positionRect == null) {
            positionRect = new RectF();
        }

        if (center != null) {
            centerPoint = new float[2];
        }

        positionRect.left = Float.valueOf(getFormattedText(position[0]));
        positionRect.top = Float.valueOf(getFormattedText(position[1]));
        positionRect.right = positionRect.left + Float.valueOf(getFormattedText(position[2]));
        positionRect.bottom = positionRect.top + Float.valueOf(getFormattedText(position[3]));

        if (centerPoint != null && center != null) {
            centerPoint[0] = Float.valueOf(getFormattedText(center[0]));
            centerPoint[1] = Float.valueOf(getFormattedText(center[1]));
        }

        updateBound(drawData);
    }

    public RectF getRect() {
        return positionRect;
    }

    /**
     * Each edge is divided by the ratio and truncated to a whole number; example: ratio 2 and left
     * 15 give 7.
     */
    private void updateBound(DrawData drawData) {
        positionRect.left = (int) (positionRect.left / watchData.getRatio());
        positionRect.right = (int) (positionRect.right / watchData.getRatio());
        positionRect.top = (int) (positionRect.top / watchData.getRatio());
        positionRect.bottom = (int) (positionRect.bottom / watchData.getRatio());

        // DrawData gets a copy, so the next calculatePosition keeps positions held by earlier
        // DrawData objects.
        drawData.position = new RectF(positionRect);

        if (centerPoint != null) {
            centerPoint[0] = (int) (centerPoint[0] / watchData.getRatio());
            centerPoint[1] = (int) (centerPoint[1] / watchData.getRatio());

            drawData.centerX = centerPoint[0];
            drawData.centerY = centerPoint[1];
        }
    }

    // Finds the 'x' separating two values, skipping ones inside {...} expressions or preceded by '_'
    private int getDividePos(String posString) {
        // Returns 0 when no separator qualifies. A '}' ends expression mode whatever the nesting
        // depth. Example: "{ax2}x30" skips the x inside braces and returns 5.
        int posX = 0;
        boolean function = false;
        for (int i = 0; i < posString.length(); i++) {
            if (posString.charAt(i) == '{') {
                function = true;
            }

            if (posString.charAt(i) == '}') {
                function = false;
            }

            if (!function && posString.charAt(i) == 'x') {
                // At index 0 this re-reads the 'x' itself, which is not '_', so a leading 'x' is
                // accepted.
                if (posString.charAt(i > 0 ? i - 1
                        : 0) != '_') {
                    posX = i;
                    break;
                }
            }
        }

        return posX;
    }

    /**
     * Tests the last scaled bounds; false before the first calculatePosition.
     */
    public boolean contains(int x, int y) {
        return (positionRect != null ? positionRect.contains(x, y) : false);
    }

    public String getFunctionKey() {
        return functionKey;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the stored array of unevaluated expressions itself.
     */
    public String[] getPosition() {
        return position;
    }

    public String getRotation() {
        return rotation;
    }

    public float getClockHandMulti() {
        return clockHandMulti;
    }

    public String[] getCenter() {
        return center;
    }

    public String getPath() {
        return path;
    }

    public Gravity[] getGravity() {
        return gravity;
    }

    public Custom[] getCustom() {
        return custom;
    }

    public Option[] getOption() {
        return option;
    }

    public ClockHand getHand() {
        return hand;
    }

    public String getOpacity() {
        return opacity;
    }

    /**
     * Zone id used by draw and drawProcess only when the dual_time option is set.
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Both constructors leave this non-null, falling back to amb_none and amb_full.
     */
    public AmbientMode[] getAmbientModes() {
        return ambientModes;
    }
}
