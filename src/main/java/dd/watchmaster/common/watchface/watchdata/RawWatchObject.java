/*
 * Holds one watch-face element as flat, mostly string fields so that it can be parcelled.
 * convert() hands it to BaseWatchObject.create to build the drawable object. The static convert
 * copies a live object back into this form, choosing the type and extra fields by the object's
 * class. Fields stay public so the generated parcel wrapper can read and write them directly.
 */
package dd.watchmaster.common.watchface.watchdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

/**
 * Marks the class for Parceler, which pairs it with RawWatchObject$$Parcelable.
 */
@Parcel
public class RawWatchObject {

    public String[] position;
    public int textSize;
    /**
     * Starts as an empty map rather than null; the static convert may replace it with whatever the
     * source object returns, including null.
     */
    public HashMap<String, String> resources = new HashMap<>();
    public String functionKey;

    public String shadowDistance;

    public String timeZone;
    public BaseWatchObject.ObjectType type;
    /**
     * Defaults to 1; the static convert never sets it, so copied objects always carry 1.
     */
    public int version = 1;
    public BaseWatchObject.ClockHand hand;
    public String[] center;
    public String shadowAngle;
    public String rotation;
    public String name;
    public String opacity;
    public String path;

    public String thickness;
    public String customization;

    public List<BaseWatchObject.TextType> textType;


    public List<BaseWatchObject.Option> option;
    public float clockHandMulti;
    public List<BaseWatchObject.Custom> custom;

    public String text;
    public String font;

    public String shadowSpread;
    public String color;

    public List<BaseWatchObject.Gravity> gravity;

    public String angle;

    //ambient mode
    public List<BaseWatchObject.AmbientMode> ambientModes;

    public BaseWatchObject convert() {
        return BaseWatchObject.create(this);
    }

    public static RawWatchObject convert(BaseWatchObject obj) {
        RawWatchObject rawObj = new RawWatchObject();
        rawObj.name = obj.getName();
        rawObj.position = obj.getPosition();
        rawObj.rotation = obj.getRotation();
        rawObj.clockHandMulti = obj.getClockHandMulti();
        rawObj.center = obj.getCenter();
        rawObj.opacity = obj.getOpacity();
        if (obj.getCustom() != null) {
            // Arrays.asList gives a fixed-size list backed by the getter's array; only
            // ambientModes is copied into an ArrayList, so it is the only list here that can grow
            // or shrink.
            rawObj.custom = Arrays.asList(obj.getCustom());
        }
        if (obj.getGravity() != null) {
            rawObj.gravity = Arrays.asList(obj.getGravity());
        }
        if (obj.getOption() != null) {
            rawObj.option = Arrays.asList(obj.getOption());
        }
        if (obj.getAmbientModes() != null) {
            rawObj.ambientModes = new ArrayList<>(Arrays.asList(obj.getAmbientModes()));
        }
        rawObj.hand = obj.getHand();
        rawObj.path = obj.getPath();
        rawObj.timeZone = obj.getTimeZone();
        rawObj.functionKey = obj.getFunctionKey();

        // The checks run in order and are not exclusive, so a later match overwrites type. A
        // ShadowImageWatchObject, which extends ImageWatchObject, first gets image and its
        // resources, then image_shadow.
        if (obj instanceof TextWatchObject) {
            rawObj.type = BaseWatchObject.ObjectType.text;
            rawObj.text = ((TextWatchObject) obj).getText();
            rawObj.textSize = ((TextWatchObject) obj).getTextSize();
            rawObj.font = ((TextWatchObject) obj).getFont();
            rawObj.color = ((TextWatchObject) obj).getColor();
            if (((TextWatchObject) obj).getTextType() != null) {
                rawObj.textType = Arrays.asList(((TextWatchObject) obj).getTextType());
            }
            // The map is shared with the source object, not copied.
            rawObj.resources = ((TextWatchObject) obj).getResources();
        }

        if (obj instanceof ImageWatchObject) {
            rawObj.type = BaseWatchObject.ObjectType.image;
            rawObj.resources = ((ImageWatchObject) obj).getResources();
        }

        if (obj instanceof ShadowImageWatchObject) {
            rawObj.type = BaseWatchObject.ObjectType.image_shadow;
            rawObj.color = ((ShadowImageWatchObject) obj).getColor();
            rawObj.shadowAngle = ((ShadowImageWatchObject) obj).getShadowAngle();
            rawObj.shadowDistance = ((ShadowImageWatchObject) obj).getShadowDistance();
            rawObj.shadowSpread = ((ShadowImageWatchObject) obj).getShadowSpread();
        }

        if (obj instanceof TextImageWatchObject) {
            rawObj.type = BaseWatchObject.ObjectType.image_text;
            rawObj.text = ((TextImageWatchObject) obj).getText();
            if (((TextImageWatchObject) obj).getTextType() != null) {
                rawObj.textType = Arrays.asList(((TextImageWatchObject) obj).getTextType());
            }
            rawObj.resources = ((TextImageWatchObject) obj).getResources();
        }

        // This branch sets no type, so type keeps whatever an earlier branch chose, or null if
        // none matched.
        if (obj instanceof ArcWatchObject) {
            rawObj.angle = ((ArcWatchObject) obj).getAngle();
            rawObj.thickness = ((ArcWatchObject) obj).getThickness();
            rawObj.color = ((ArcWatchObject) obj).getColor();
        }

        return rawObj;
    }
}
