/*
 * Wraps a RawWatchObject so Android can pass it through a Parcel. writeToParcel writes a presence
 * flag and then every field in one fixed order, and the Parcel constructor reads them back in
 * exactly that order. The two sides must therefore change together, or every later field is read
 * into the wrong place. Arrays, the map and lists are preceded by their size, with -1 standing for
 * null, and enums travel as their constant names, with a null string for a null value. CREATOR is
 * what Android calls to rebuild the wrapper on the receiving side.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.parceler.ParcelWrapper;

/**
 * Implements Parcelable for Android and ParcelWrapper so that generic code can unwrap the
 * RawWatchObject.
 */
public class RawWatchObject$$Parcelable implements Parcelable, ParcelWrapper<dd.watchmaster.common.watchface.watchdata.RawWatchObject> {

    /**
     * Android finds the creator through this public static field named CREATOR; without it,
     * unparcelling the wrapper fails.
     */
    public static final Creator$$3 CREATOR = new Creator$$3();
    /**
     * The wrapped object; null is allowed and is written as the -1 flag.
     */
    private dd.watchmaster.common.watchface.watchdata.RawWatchObject rawWatchObject$$0;

    public RawWatchObject$$Parcelable(Parcel parcel$$8) {
        // Reads the flag that writeToParcel put first: -1 means the wrapped object was null, and
        // any other value means its fields follow.
        rawWatchObject$$0 = parcel$$8.readInt() == -1 ? null : readRawWatchObject(parcel$$8);
    }

    /**
     * Rebuilds the object field by field in the order writeRawWatchObject writes them, reading
     * each count before its elements.
     */
    private dd.watchmaster.common.watchface.watchdata.RawWatchObject readRawWatchObject(Parcel parcel$$9) {
        RawWatchObject rawWatchObject$$1;
        int int$$3;
        int int$$4;
        int int$$5;
        int int$$6;
        int int$$7;
        int int$$8;
        ArrayList<BaseWatchObject.TextType> list$$4;
        int int$$9;
        ArrayList<BaseWatchObject.Option> list$$6;
        int int$$10;
        ArrayList<BaseWatchObject.Custom> list$$7;
        int int$$11;
        ArrayList<BaseWatchObject.AmbientMode> list$$8;
        int int$$12;
        ArrayList<BaseWatchObject.Gravity> list$$9;
        int int$$13;
        // The no-argument constructor runs the field initializers, but each of those fields is
        // then replaced by parcel data, so a null map or a written version wins over the defaults.
        rawWatchObject$$1 = new RawWatchObject();
        int$$3 = parcel$$9.readInt();

        // A negative count restores null and zero gives an empty array, so null and empty stay
        // distinct across the parcel.
        if (int$$3 < 0) {
            rawWatchObject$$1.position = null;
        } else {
            rawWatchObject$$1.position = new String[int$$3];
            int$$4 = 0;

            while (int$$4 < int$$3) {
                rawWatchObject$$1.position[int$$4] = parcel$$9.readString();
                int$$4++;
            }
        }
        int$$5 = parcel$$9.readInt();

        if (int$$5 < 0) {
            rawWatchObject$$1.resources = null;
        } else {
            rawWatchObject$$1.resources = new HashMap<String, String>();
            int$$6 = 0;

            // Reads key then value for each pair; the counted loop relies on the size written
            // beforehand, not on an end marker.
            while (int$$6 < int$$5) {
                String string$$0 = parcel$$9.readString();
                String string$$1 = parcel$$9.readString();
                rawWatchObject$$1.resources.put(string$$0, string$$1);
                int$$6++;
            }
        }
        rawWatchObject$$1.functionKey = parcel$$9.readString();
        rawWatchObject$$1.shadowDistance = parcel$$9.readString();
        rawWatchObject$$1.timeZone = parcel$$9.readString();
        String string$$2 = parcel$$9.readString();
        // Enum.valueOf throws IllegalArgumentException when the name matches no constant, so
        // renaming a constant breaks reading data written under the old name.
        rawWatchObject$$1.type = string$$2 == null ? null : Enum.valueOf(BaseWatchObject.ObjectType.class, string$$2);
        rawWatchObject$$1.version = parcel$$9.readInt();
        String string$$3 = parcel$$9.readString();
        rawWatchObject$$1.hand = string$$3 == null ? null : Enum.valueOf(BaseWatchObject.ClockHand.class, string$$3);
        int$$7 = parcel$$9.readInt();

        if (int$$7 < 0) {
            rawWatchObject$$1.center = null;
        } else {
            rawWatchObject$$1.center = new String[int$$7];
            int$$8 = 0;

            while (int$$8 < int$$7) {
                rawWatchObject$$1.center[int$$8] = parcel$$9.readString();
                int$$8++;
            }
        }
        rawWatchObject$$1.shadowAngle = parcel$$9.readString();
        rawWatchObject$$1.rotation = parcel$$9.readString();
        rawWatchObject$$1.name = parcel$$9.readString();
        rawWatchObject$$1.opacity = parcel$$9.readString();
        rawWatchObject$$1.path = parcel$$9.readString();
        rawWatchObject$$1.thickness = parcel$$9.readString();
        rawWatchObject$$1.customization = parcel$$9.readString();
        // Each list of enums follows the same pattern: a count or -1, then one name per element.
        int $$11$$ = parcel$$9.readInt();

        if ($$11$$ < 0) {
            list$$4 = null;
        } else {
            list$$4 = new ArrayList<BaseWatchObject.TextType>();
            int$$9 = 0;

            while (int$$9 < $$11$$) {
                String string$$4 = parcel$$9.readString();
                // Null list elements survive, because a null name is read back as null before
                // valueOf is tried.
                list$$4.add(string$$4 == null ? null : Enum.valueOf(BaseWatchObject.TextType.class, string$$4));
                int$$9++;
            }
        }
        rawWatchObject$$1.textType = list$$4;
        int $$10$$ = parcel$$9.readInt();

        if ($$10$$ < 0) {
            list$$6 = null;
        } else {
            list$$6 = new ArrayList<BaseWatchObject.Option>();

            int$$10 = 0;

            while (int$$10 < $$10$$) {
                String string$$5 = parcel$$9.readString();
                list$$6.add(string$$5 == null ? null : Enum.valueOf(BaseWatchObject.Option.class, string$$5));
                int$$10++;
            }
        }
        rawWatchObject$$1.option = list$$6;
        // This float sits between the option and custom lists on both sides; moving it on one side
        // only shifts every later read.
        rawWatchObject$$1.clockHandMulti = parcel$$9.readFloat();
        int $$9$$ = parcel$$9.readInt();

        if ($$9$$ < 0) {
            list$$7 = null;
        } else {
            list$$7 = new ArrayList<BaseWatchObject.Custom>();

            int$$11 = 0;

            while (int$$11 < $$9$$) {
                String string$$6 = parcel$$9.readString();
                list$$7.add(string$$6 == null ? null : Enum.valueOf(BaseWatchObject.Custom.class, string$$6));
                int$$11++;
            }
        }
        rawWatchObject$$1.custom = list$$7;
        rawWatchObject$$1.text = parcel$$9.readString();
        rawWatchObject$$1.font = parcel$$9.readString();
        int $$8$$ = parcel$$9.readInt();

        if ($$8$$ < 0) {
            list$$8 = null;
        } else {
            list$$8 = new ArrayList<BaseWatchObject.AmbientMode>();

            int$$12 = 0;

            while (int$$12 < $$8$$) {
                String string$$7 = parcel$$9.readString();
                list$$8.add(string$$7 == null ? null : Enum.valueOf(BaseWatchObject.AmbientMode.class, string$$7));
                int$$12++;
            }
        }
        rawWatchObject$$1.ambientModes = list$$8;
        rawWatchObject$$1.angle = parcel$$9.readString();
        rawWatchObject$$1.textSize = parcel$$9.readInt();
        rawWatchObject$$1.shadowSpread = parcel$$9.readString();
        rawWatchObject$$1.color = parcel$$9.readString();
        int $$7$$ = parcel$$9.readInt();

        if ($$7$$ < 0) {
            list$$9 = null;
        } else {
            list$$9 = new ArrayList<BaseWatchObject.Gravity>();

            int$$13 = 0;

            while (int$$13 < $$7$$) {
                String string$$8 = parcel$$9.readString();
                list$$9.add(string$$8 == null ? null : Enum.valueOf(BaseWatchObject.Gravity.class, string$$8));
                int$$13++;
            }
        }
        rawWatchObject$$1.gravity = list$$9;
        return rawWatchObject$$1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int int$$0) {
        // Writes 1 as the presence flag; the reader only checks for -1.
        if (rawWatchObject$$0 == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(1);
            writeRawWatchObject(rawWatchObject$$0, parcel$$0, int$$0);
        }
    }

    /**
     * Stores the given object itself, not a copy, so writeToParcel captures its state at write
     * time.
     */
    public RawWatchObject$$Parcelable(RawWatchObject rawWatchObject$$5) {
        rawWatchObject$$0 = rawWatchObject$$5;
    }



    /**
     * Writes each field in the order the reader expects; a field added to RawWatchObject is only
     * carried once it is added at the same position in both methods.
     */
    private void writeRawWatchObject(RawWatchObject rawWatchObject$$3, Parcel parcel$$3, int int$$1) {
        if (rawWatchObject$$3.position == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.position.length);
            String[] arr$$0 = rawWatchObject$$3.position;
            int int$$2 = 0;

            while (int$$2 < arr$$0.length) {
                parcel$$3.writeString(arr$$0[int$$2]);
                int$$2++;
            }
        }
        if (rawWatchObject$$3.resources == null) {
            parcel$$3.writeInt(-1);
        } else {
            // Pairs come out in HashMap iteration order, which does not matter because the reader
            // puts them into a new HashMap.
            parcel$$3.writeInt(rawWatchObject$$3.resources.size());
            Iterator<Map.Entry<String, String>> iterator$$0 = rawWatchObject$$3.resources.entrySet().iterator();
            while (iterator$$0.hasNext()) {
                Map.Entry<String, String> entry$$0 = iterator$$0.next();
                parcel$$3.writeString(entry$$0.getKey());
                parcel$$3.writeString(entry$$0.getValue());
            }
        }
        parcel$$3.writeString(rawWatchObject$$3.functionKey);
        parcel$$3.writeString(rawWatchObject$$3.shadowDistance);
        parcel$$3.writeString(rawWatchObject$$3.timeZone);
        // Enums are stored by name() rather than by ordinal, so reordering constants is harmless
        // but renaming them is not.
        parcel$$3.writeString(rawWatchObject$$3.type == null ? null : rawWatchObject$$3.type.name());
        parcel$$3.writeInt(rawWatchObject$$3.version);
        parcel$$3.writeString(rawWatchObject$$3.hand == null ? null : rawWatchObject$$3.hand.name());
        if (rawWatchObject$$3.center == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.center.length);
            String[] arr$$1 = rawWatchObject$$3.center;
            int int$$3 = 0;
            while (int$$3 < arr$$1.length) {
                parcel$$3.writeString(arr$$1[int$$3]);
                int$$3++;
            }
        }
        parcel$$3.writeString(rawWatchObject$$3.shadowAngle);
        parcel$$3.writeString(rawWatchObject$$3.rotation);
        parcel$$3.writeString(rawWatchObject$$3.name);
        parcel$$3.writeString(rawWatchObject$$3.opacity);
        parcel$$3.writeString(rawWatchObject$$3.path);
        parcel$$3.writeString(rawWatchObject$$3.thickness);
        parcel$$3.writeString(rawWatchObject$$3.customization);
        if (rawWatchObject$$3.textType == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.textType.size());
            // Null elements are written as null strings, so the count still matches the number of
            // reads.
            for (BaseWatchObject.TextType textType$$0 : rawWatchObject$$3.textType) {
                parcel$$3.writeString(textType$$0 == null ? null : textType$$0.name());
            }
        }
        if (rawWatchObject$$3.option == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.option.size());
            for (BaseWatchObject.Option option$$0 : rawWatchObject$$3.option) {
                parcel$$3.writeString(option$$0 == null ? null : option$$0.name());
            }
        }
        parcel$$3.writeFloat(rawWatchObject$$3.clockHandMulti);
        if (rawWatchObject$$3.custom == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.custom.size());
            for (BaseWatchObject.Custom custom$$0 : rawWatchObject$$3.custom) {
                parcel$$3.writeString(custom$$0 == null ? null : custom$$0.name());
            }
        }
        parcel$$3.writeString(rawWatchObject$$3.text);
        parcel$$3.writeString(rawWatchObject$$3.font);
        if (rawWatchObject$$3.ambientModes == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.ambientModes.size());
            for (BaseWatchObject.AmbientMode ambientMode$$0 : rawWatchObject$$3.ambientModes) {
                parcel$$3.writeString(ambientMode$$0 == null ? null : ambientMode$$0.name());
            }
        }
        parcel$$3.writeString(rawWatchObject$$3.angle);
        parcel$$3.writeInt(rawWatchObject$$3.textSize);
        parcel$$3.writeString(rawWatchObject$$3.shadowSpread);
        parcel$$3.writeString(rawWatchObject$$3.color);
        if (rawWatchObject$$3.gravity == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(rawWatchObject$$3.gravity.size());
            for (BaseWatchObject.Gravity gravity$$0 : rawWatchObject$$3.gravity) {
                parcel$$3.writeString(gravity$$0 == null ? null : gravity$$0.name());
            }
        }
    }

    @Override
    public dd.watchmaster.common.watchface.watchdata.RawWatchObject getParcel() {
        // Part of the ParcelWrapper contract: hands back the wrapped object after unparcelling,
        // which may be null.
        return rawWatchObject$$0;
    }

    public static final class Creator$$3 implements android.os.Parcelable.Creator<RawWatchObject$$Parcelable> {


        @Override
        public RawWatchObject$$Parcelable[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new RawWatchObject$$Parcelable[size];
        }

        @Override
        public RawWatchObject$$Parcelable createFromParcel(Parcel parcel$$1) {
            // Delegates to the reading constructor, which consumes the presence flag first.
            return new RawWatchObject$$Parcelable(parcel$$1);
        }

    }

}
