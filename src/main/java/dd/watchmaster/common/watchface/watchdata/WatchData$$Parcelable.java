/*
 * Carries a WatchData through an Android Parcel by writing its fields in a fixed order and reading
 * them back in the same order. writeToParcel hands the wrapped instance to writeWatchData, which
 * calls writeRawWatchObject and writeCustom for nested lists. The Parcel constructor mirrors this
 * through readWatchData, readRawWatchObject and readCustom. A Parcel stores no field names, so
 * each read method must consume exactly the values, in exactly the sequence, that its matching
 * write method produced. Nulls are kept with a -1 marker, lists and arrays with a leading count,
 * maps as counted key and value pairs, and enums as their name strings.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import org.parceler.ParcelWrapper;

/**
 * Wraps one WatchData, or null, so it can cross Parcel boundaries; the ParcelWrapper side hands
 * the wrapped instance out through getParcel.
 */
public class WatchData$$Parcelable
    implements Parcelable, ParcelWrapper<WatchData>
{

    /**
     * The wrapped instance; only the two constructors assign it.
     */
    private WatchData watchData$$0;
    /**
     * Android looks up this public static field by name when it recreates the wrapper from a
     * Parcel.
     */
    public static final Creator$$4 CREATOR = new Creator$$4();

    public WatchData$$Parcelable(Parcel parcel$$0) {
        WatchData watchData$$1;
        // A leading -1 means the wrapper held null. Any other value means a full WatchData body
        // follows; writeToParcel writes 1 in that case.
        if (parcel$$0 .readInt() == -1) {
            watchData$$1 = null;
        } else {
            // Reads the body that writeWatchData laid down after the marker.
            watchData$$1 = readWatchData(parcel$$0);
        }
        watchData$$0 = watchData$$1;
    }

    /**
     * Wraps an existing instance for writing; nothing is read or copied here.
     */
    public WatchData$$Parcelable(WatchData watchData$$2) {
        watchData$$0 = watchData$$2;
    }

    /**
     * Writes the null marker first so the Parcel constructor knows whether to read a body. flags
     * is only passed down; none of the write methods act on it.
     */
    public void writeToParcel(Parcel parcel$$1, int flags) {
        if (watchData$$0 == null) {
            parcel$$1 .writeInt(-1) ;
        } else {
            parcel$$1 .writeInt(1) ;
            writeWatchData(watchData$$0, parcel$$1, flags);
        }
    }

    /**
     * Builds a fresh WatchData, so every transient field keeps its initial value and objects stays
     * empty until convertWatchObject rebuilds it from rawObjects. The reads follow writeWatchData
     * line for line.
     */
    private WatchData readWatchData(Parcel parcel$$2) {
        WatchData watchData$$3 = new WatchData();
        // This is the count of functions. A count of -1 restores a null list and 0 restores an
        // empty one, so the two stay distinct after the round trip.
        int int$$0 = parcel$$2 .readInt();
        ArrayList<Function> arrayList$$0;
        if (int$$0 < 0) {
            arrayList$$0 = null;
        } else {
            arrayList$$0 = new ArrayList<Function>();
            for (int int$$1 = 0; int$$1 <int$$0; int$$1++) {
                Function function$$0;
                // Each element has its own null marker. For example, a list [f, null] arrives as
                // count 2, then marker 1 with f's body, then -1.
                if (parcel$$2 .readInt() == -1) {
                    function$$0 = null;
                } else {
                    function$$0 = readFunction(parcel$$2);
                }
                arrayList$$0 .add(function$$0);
            }
        }
        // The list is assigned even when null, replacing the empty list that the WatchData
        // constructor set up.
        watchData$$3 .functions = arrayList$$0;
        // These scalars come in the order writeWatchData wrote them. Moving one read shifts every
        // later value onto the wrong field, or onto a value of the wrong type.
        watchData$$3 .viewProtection = parcel$$2 .readString();
        watchData$$3 .customFont = parcel$$2 .readString();
        watchData$$3 .width = parcel$$2 .readInt();
        watchData$$3 .hotwordGravity = parcel$$2 .readString();
        watchData$$3 .statusBarGravity = parcel$$2 .readString();
        watchData$$3 .type = parcel$$2 .readString();
        watchData$$3 .customColor = parcel$$2 .readString();
        watchData$$3 .viewWidth = parcel$$2 .readInt();
        watchData$$3 .version = parcel$$2 .readInt();
        // customOpacity was written as a float and must be read with readFloat at this exact spot.
        watchData$$3 .customOpacity = parcel$$2 .readFloat();
        watchData$$3 .title = parcel$$2 .readString();
        watchData$$3 .height = parcel$$2 .readInt();
        // This is the count for rawObjects, read with the same -1 and per-element marker scheme as
        // functions.
        int int$$2 = parcel$$2 .readInt();
        ArrayList<RawWatchObject> arrayList$$1;
        if (int$$2 < 0) {
            arrayList$$1 = null;
        } else {
            arrayList$$1 = new ArrayList<RawWatchObject>();
            for (int int$$3 = 0; int$$3 <int$$2; int$$3++) {
                RawWatchObject rawWatchObject$$0;
                if (parcel$$2 .readInt() == -1) {
                    rawWatchObject$$0 = null;
                } else {
                    // Each present element is a complete RawWatchObject body in the layout that
                    // writeRawWatchObject produced.
                    rawWatchObject$$0 = readRawWatchObject(parcel$$2);
                }
                arrayList$$1 .add(rawWatchObject$$0);
            }
        }
        watchData$$3 .rawObjects = arrayList$$1;
        int int$$4 = parcel$$2 .readInt();
        ArrayList<Custom> arrayList$$2;
        // customs uses the same count and marker scheme; every non-null entry is a full Custom
        // tree.
        if (int$$4 < 0) {
            arrayList$$2 = null;
        } else {
            arrayList$$2 = new ArrayList<Custom>();
            for (int int$$5 = 0; int$$5 <int$$4; int$$5++) {
                Custom custom$$0;
                if (parcel$$2 .readInt() == -1) {
                    custom$$0 = null;
                } else {
                    custom$$0 = readCustom(parcel$$2);
                }
                arrayList$$2 .add(custom$$0);
            }
        }
        watchData$$3 .customs = arrayList$$2;
        // option entries carry no null marker: each entry is a single string, and a null string
        // stands for a null entry.
        int int$$6 = parcel$$2 .readInt();
        ArrayList<WatchData.Option> arrayList$$3;
        if (int$$6 < 0) {
            arrayList$$3 = null;
        } else {
            arrayList$$3 = new ArrayList<WatchData.Option>();
            for (int int$$7 = 0; int$$7 <int$$6; int$$7++) {
                String string$$0 = parcel$$2 .readString();
                WatchData.Option watchData$Option$$0;
                if (string$$0 == null) {
                    watchData$Option$$0 = ((WatchData.Option) null);
                } else {
                    // A name with no matching constant makes Enum.valueOf throw
                    // IllegalArgumentException, which aborts the whole read.
                    watchData$Option$$0 = Enum.valueOf(WatchData.Option.class, string$$0);
                }
                arrayList$$3 .add(watchData$Option$$0);
            }
        }
        watchData$$3 .option = arrayList$$3;
        return watchData$$3;
    }

    /**
     * Reads nothing, matching writeFunction, which writes nothing. A Function therefore comes back
     * as a new default instance, and only its non-null marker travels in the Parcel.
     */
    private Function readFunction(Parcel parcel$$3) {
        Function function$$1 = new Function();
        return function$$1;
    }

    /**
     * Mirrors writeRawWatchObject field for field. Arrays and lists come as a count then their
     * entries, maps as a count then key and value pairs, and enums as names.
     */
    private RawWatchObject readRawWatchObject(Parcel parcel$$4) {
        RawWatchObject rawWatchObject$$1 = new RawWatchObject();
        int int$$8 = parcel$$4 .readInt();
        String[] arr$$0;
        if (int$$8 < 0) {
            arr$$0 = null;
        } else {
            // The array is sized from the count, so the loop reads exactly that many strings. A
            // count of 0 gives an empty array, not null.
            arr$$0 = new String[int$$8] ;
            for (int int$$9 = 0; int$$9 <arr$$0 .length; int$$9++) {
                arr$$0 [int$$9] = parcel$$4 .readString();
            }
        }
        rawWatchObject$$1 .position = arr$$0;
        int int$$10 = parcel$$4 .readInt();
        HashMap<String, String> hashMap$$0;
        if (int$$10 < 0) {
            hashMap$$0 = null;
        } else {
            // Each entry was written as a key then a value, so the loop makes two reads per entry.
            // Insertion order is irrelevant because the result is a HashMap.
            hashMap$$0 = new HashMap<String, String>();
            for (int int$$11 = 0; int$$11 <int$$10; int$$11++) {
                String string$$1 = parcel$$4 .readString();
                String string$$2 = parcel$$4 .readString();
                hashMap$$0 .put(string$$1, string$$2);
            }
        }
        rawWatchObject$$1 .resources = hashMap$$0;
        rawWatchObject$$1 .functionKey = parcel$$4 .readString();
        rawWatchObject$$1 .shadowDistance = parcel$$4 .readString();
        rawWatchObject$$1 .timeZone = parcel$$4 .readString();
        // type and hand are single enums written as a name or a null string, with no count in
        // front.
        String string$$3 = parcel$$4 .readString();
        BaseWatchObject.ObjectType baseWatchObject$ObjectType$$0;
        if (string$$3 == null) {
            baseWatchObject$ObjectType$$0 = ((BaseWatchObject.ObjectType) null);
        } else {
            baseWatchObject$ObjectType$$0 = Enum.valueOf(BaseWatchObject.ObjectType.class, string$$3);
        }
        rawWatchObject$$1 .type = baseWatchObject$ObjectType$$0;
        // version sits between two string fields and is read as an int, matching writeInt in the
        // writer.
        rawWatchObject$$1 .version = parcel$$4 .readInt();
        String string$$4 = parcel$$4 .readString();
        BaseWatchObject.ClockHand baseWatchObject$ClockHand$$0;
        if (string$$4 == null) {
            baseWatchObject$ClockHand$$0 = ((BaseWatchObject.ClockHand) null);
        } else {
            baseWatchObject$ClockHand$$0 = Enum.valueOf(BaseWatchObject.ClockHand.class, string$$4);
        }
        rawWatchObject$$1 .hand = baseWatchObject$ClockHand$$0;
        int int$$12 = parcel$$4 .readInt();
        String[] arr$$1;
        if (int$$12 < 0) {
            arr$$1 = null;
        } else {
            arr$$1 = new String[int$$12] ;
            for (int int$$13 = 0; int$$13 <arr$$1 .length; int$$13++) {
                arr$$1 [int$$13] = parcel$$4 .readString();
            }
        }
        rawWatchObject$$1 .center = arr$$1;
        rawWatchObject$$1 .shadowAngle = parcel$$4 .readString();
        rawWatchObject$$1 .rotation = parcel$$4 .readString();
        rawWatchObject$$1 .name = parcel$$4 .readString();
        rawWatchObject$$1 .opacity = parcel$$4 .readString();
        rawWatchObject$$1 .path = parcel$$4 .readString();
        rawWatchObject$$1 .thickness = parcel$$4 .readString();
        rawWatchObject$$1 .customization = parcel$$4 .readString();
        int int$$14 = parcel$$4 .readInt();
        // This list and the four enum lists after it share one layout: a count, or -1 for null,
        // then one name string per entry.
        ArrayList<BaseWatchObject.TextType> arrayList$$4;
        if (int$$14 < 0) {
            arrayList$$4 = null;
        } else {
            arrayList$$4 = new ArrayList<BaseWatchObject.TextType>();
            for (int int$$15 = 0; int$$15 <int$$14; int$$15++) {
                String string$$5 = parcel$$4 .readString();
                BaseWatchObject.TextType baseWatchObject$TextType$$0;
                if (string$$5 == null) {
                    baseWatchObject$TextType$$0 = ((BaseWatchObject.TextType) null);
                } else {
                    baseWatchObject$TextType$$0 = Enum.valueOf(BaseWatchObject.TextType.class, string$$5);
                }
                arrayList$$4 .add(baseWatchObject$TextType$$0);
            }
        }
        rawWatchObject$$1 .textType = arrayList$$4;
        int int$$16 = parcel$$4 .readInt();
        ArrayList<BaseWatchObject.Option> arrayList$$5;
        if (int$$16 < 0) {
            arrayList$$5 = null;
        } else {
            arrayList$$5 = new ArrayList<BaseWatchObject.Option>();
            for (int int$$17 = 0; int$$17 <int$$16; int$$17++) {
                String string$$6 = parcel$$4 .readString();
                BaseWatchObject.Option baseWatchObject$Option$$0;
                if (string$$6 == null) {
                    baseWatchObject$Option$$0 = ((BaseWatchObject.Option) null);
                } else {
                    baseWatchObject$Option$$0 = Enum.valueOf(BaseWatchObject.Option.class, string$$6);
                }
                arrayList$$5 .add(baseWatchObject$Option$$0);
            }
        }
        rawWatchObject$$1 .option = arrayList$$5;
        // clockHandMulti is the one float in this body and sits between the option and custom
        // lists.
        rawWatchObject$$1 .clockHandMulti = parcel$$4 .readFloat();
        int int$$18 = parcel$$4 .readInt();
        ArrayList<BaseWatchObject.Custom> arrayList$$6;
        if (int$$18 < 0) {
            arrayList$$6 = null;
        } else {
            arrayList$$6 = new ArrayList<BaseWatchObject.Custom>();
            for (int int$$19 = 0; int$$19 <int$$18; int$$19++) {
                String string$$7 = parcel$$4 .readString();
                BaseWatchObject.Custom baseWatchObject$Custom$$0;
                if (string$$7 == null) {
                    baseWatchObject$Custom$$0 = ((BaseWatchObject.Custom) null);
                } else {
                    baseWatchObject$Custom$$0 = Enum.valueOf(BaseWatchObject.Custom.class, string$$7);
                }
                arrayList$$6 .add(baseWatchObject$Custom$$0);
            }
        }
        rawWatchObject$$1 .custom = arrayList$$6;
        rawWatchObject$$1 .text = parcel$$4 .readString();
        rawWatchObject$$1 .font = parcel$$4 .readString();
        int int$$20 = parcel$$4 .readInt();
        ArrayList<BaseWatchObject.AmbientMode> arrayList$$7;
        if (int$$20 < 0) {
            arrayList$$7 = null;
        } else {
            arrayList$$7 = new ArrayList<BaseWatchObject.AmbientMode>();
            for (int int$$21 = 0; int$$21 <int$$20; int$$21++) {
                String string$$8 = parcel$$4 .readString();
                BaseWatchObject.AmbientMode baseWatchObject$AmbientMode$$0;
                if (string$$8 == null) {
                    baseWatchObject$AmbientMode$$0 = ((BaseWatchObject.AmbientMode) null);
                } else {
                    baseWatchObject$AmbientMode$$0 = Enum.valueOf(BaseWatchObject.AmbientMode.class, string$$8);
                }
                arrayList$$7 .add(baseWatchObject$AmbientMode$$0);
            }
        }
        rawWatchObject$$1 .ambientModes = arrayList$$7;
        rawWatchObject$$1 .angle = parcel$$4 .readString();
        // textSize is an int between strings, so its position must stay in step with
        // writeRawWatchObject.
        rawWatchObject$$1 .textSize = parcel$$4 .readInt();
        rawWatchObject$$1 .shadowSpread = parcel$$4 .readString();
        rawWatchObject$$1 .color = parcel$$4 .readString();
        int int$$22 = parcel$$4 .readInt();
        ArrayList<BaseWatchObject.Gravity> arrayList$$8;
        if (int$$22 < 0) {
            arrayList$$8 = null;
        } else {
            arrayList$$8 = new ArrayList<BaseWatchObject.Gravity>();
            for (int int$$23 = 0; int$$23 <int$$22; int$$23++) {
                String string$$9 = parcel$$4 .readString();
                BaseWatchObject.Gravity baseWatchObject$Gravity$$0;
                if (string$$9 == null) {
                    baseWatchObject$Gravity$$0 = ((BaseWatchObject.Gravity) null);
                } else {
                    baseWatchObject$Gravity$$0 = Enum.valueOf(BaseWatchObject.Gravity.class, string$$9);
                }
                arrayList$$8 .add(baseWatchObject$Gravity$$0);
            }
        }
        rawWatchObject$$1 .gravity = arrayList$$8;
        return rawWatchObject$$1;
    }

    /**
     * Calls itself for childList, so the Parcel holds the Custom tree depth first. For example, a
     * child list [a, null] reads count 2, marker 1, all of a including a's own children, then -1.
     */
    private Custom readCustom(Parcel parcel$$5) {
        Custom custom$$1 = new Custom();
        // position is the only int in a Custom body and comes first.
        custom$$1 .position = parcel$$5 .readInt();
        custom$$1 .icon = parcel$$5 .readString();
        custom$$1 .title = parcel$$5 .readString();
        // extra is a String map, read as a count followed by key and value pairs. A count of -1
        // restores null.
        int int$$24 = parcel$$5 .readInt();
        HashMap<String, String> hashMap$$1;
        if (int$$24 < 0) {
            hashMap$$1 = null;
        } else {
            hashMap$$1 = new HashMap<String, String>();
            for (int int$$25 = 0; int$$25 <int$$24; int$$25++) {
                String string$$10 = parcel$$5 .readString();
                String string$$11 = parcel$$5 .readString();
                hashMap$$1 .put(string$$10, string$$11);
            }
        }
        custom$$1 .extra = hashMap$$1;
        custom$$1 .description = parcel$$5 .readString();
        int int$$26 = parcel$$5 .readInt();
        ArrayList<Custom> arrayList$$9;
        if (int$$26 < 0) {
            arrayList$$9 = null;
        } else {
            arrayList$$9 = new ArrayList<Custom>();
            for (int int$$27 = 0; int$$27 <int$$26; int$$27++) {
                Custom custom$$2;
                // Child entries use the same -1 and 1 markers as the top-level customs list.
                if (parcel$$5 .readInt() == -1) {
                    custom$$2 = null;
                } else {
                    custom$$2 = readCustom(parcel$$5);
                }
                arrayList$$9 .add(custom$$2);
            }
        }
        custom$$1 .childList = arrayList$$9;
        custom$$1 .path = parcel$$5 .readString();
        custom$$1 .value = parcel$$5 .readString();
        custom$$1 .key = parcel$$5 .readString();
        // The Customize value is read last, matching the final writeString in writeCustom.
        String string$$12 = parcel$$5 .readString();
        Custom.Customize custom$Customize$$0;
        if (string$$12 == null) {
            custom$Customize$$0 = ((Custom.Customize) null);
        } else {
            custom$Customize$$0 = Enum.valueOf(Custom.Customize.class, string$$12);
        }
        custom$$1 .custom = custom$Customize$$0;
        return custom$$1;
    }

    /**
     * Writes functions, twelve scalar fields, rawObjects, customs, then option. readWatchData
     * reads them in exactly this sequence.
     */
    private void writeWatchData(WatchData watchData$$4, Parcel parcel$$6, int flags) {
        if (watchData$$4 .functions == null) {
            // -1 stands for a null list. A present list writes its size, so an empty list writes 0
            // and no elements.
            parcel$$6 .writeInt(-1) ;
        } else {
            parcel$$6 .writeInt(watchData$$4 .functions.size()) ;
            for (Function function$$2 : watchData$$4 .functions) {
                // A null element writes only -1, so the reader restores it as null without reading
                // a body.
                if (function$$2 == null) {
                    parcel$$6 .writeInt(-1) ;
                } else {
                    parcel$$6 .writeInt(1) ;
                    writeFunction(function$$2, parcel$$6, flags);
                }
            }
        }
        // Strings may be null; Parcel.writeString records a null, and readString returns it as
        // null.
        parcel$$6 .writeString(watchData$$4 .viewProtection);
        parcel$$6 .writeString(watchData$$4 .customFont);
        parcel$$6 .writeInt(watchData$$4 .width);
        parcel$$6 .writeString(watchData$$4 .hotwordGravity);
        parcel$$6 .writeString(watchData$$4 .statusBarGravity);
        parcel$$6 .writeString(watchData$$4 .type);
        parcel$$6 .writeString(watchData$$4 .customColor);
        parcel$$6 .writeInt(watchData$$4 .viewWidth);
        parcel$$6 .writeInt(watchData$$4 .version);
        parcel$$6 .writeFloat(watchData$$4 .customOpacity);
        parcel$$6 .writeString(watchData$$4 .title);
        parcel$$6 .writeInt(watchData$$4 .height);
        if (watchData$$4 .rawObjects == null) {
            parcel$$6 .writeInt(-1) ;
        } else {
            parcel$$6 .writeInt(watchData$$4 .rawObjects.size()) ;
            for (RawWatchObject rawWatchObject$$2 : watchData$$4 .rawObjects) {
                if (rawWatchObject$$2 == null) {
                    parcel$$6 .writeInt(-1) ;
                } else {
                    parcel$$6 .writeInt(1) ;
                    writeRawWatchObject(rawWatchObject$$2, parcel$$6, flags);
                }
            }
        }
        if (watchData$$4 .customs == null) {
            parcel$$6 .writeInt(-1) ;
        } else {
            parcel$$6 .writeInt(watchData$$4 .customs.size()) ;
            for (Custom custom$$3 : watchData$$4 .customs) {
                if (custom$$3 == null) {
                    parcel$$6 .writeInt(-1) ;
                } else {
                    parcel$$6 .writeInt(1) ;
                    writeCustom(custom$$3, parcel$$6, flags);
                }
            }
        }
        if (watchData$$4 .option == null) {
            parcel$$6 .writeInt(-1) ;
        } else {
            parcel$$6 .writeInt(watchData$$4 .option.size()) ;
            for (WatchData.Option option$$1 : watchData$$4 .option) {
                // A null Option is written as a null string, which readWatchData turns back into a
                // null entry.
                parcel$$6 .writeString((option$$1 == null? null: option$$1 .name()));
            }
        }
    }

    /**
     * Writes no fields, so a Function contributes only the marker that writeWatchData puts before
     * it.
     */
    private void writeFunction(Function function$$3, Parcel parcel$$7, int flags) {
    }

    /**
     * The write sequence must match readRawWatchObject exactly. Adding a field means adding the
     * same write and read at the same position in both methods.
     */
    private void writeRawWatchObject(RawWatchObject rawWatchObject$$3, Parcel parcel$$8, int flags) {
        if (rawWatchObject$$3 .position == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            // Arrays write their length, then each string. The reader allocates an array of that
            // length before reading.
            parcel$$8 .writeInt(rawWatchObject$$3 .position.length) ;
            for (String string$$13 : rawWatchObject$$3 .position) {
                parcel$$8 .writeString(string$$13);
            }
        }
        if (rawWatchObject$$3 .resources == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .resources.size()) ;
            // Entries go out in the map's iteration order as key and value pairs. The reader puts
            // them into a new HashMap, so the order does not matter.
            for (java.util.Map.Entry<String, String> entry$$0 : rawWatchObject$$3 .resources.entrySet()) {
                parcel$$8 .writeString(entry$$0 .getKey());
                parcel$$8 .writeString(entry$$0 .getValue());
            }
        }
        parcel$$8 .writeString(rawWatchObject$$3 .functionKey);
        parcel$$8 .writeString(rawWatchObject$$3 .shadowDistance);
        parcel$$8 .writeString(rawWatchObject$$3 .timeZone);
        // Enums are written by name(), so reading depends on constant names, not ordinals.
        parcel$$8 .writeString((rawWatchObject$$3 .type == null? null: rawWatchObject$$3 .type .name()));
        parcel$$8 .writeInt(rawWatchObject$$3 .version);
        parcel$$8 .writeString((rawWatchObject$$3 .hand == null? null: rawWatchObject$$3 .hand .name()));
        if (rawWatchObject$$3 .center == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .center.length) ;
            for (String string$$14 : rawWatchObject$$3 .center) {
                parcel$$8 .writeString(string$$14);
            }
        }
        parcel$$8 .writeString(rawWatchObject$$3 .shadowAngle);
        parcel$$8 .writeString(rawWatchObject$$3 .rotation);
        parcel$$8 .writeString(rawWatchObject$$3 .name);
        parcel$$8 .writeString(rawWatchObject$$3 .opacity);
        parcel$$8 .writeString(rawWatchObject$$3 .path);
        parcel$$8 .writeString(rawWatchObject$$3 .thickness);
        parcel$$8 .writeString(rawWatchObject$$3 .customization);
        if (rawWatchObject$$3 .textType == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .textType.size()) ;
            for (BaseWatchObject.TextType baseWatchObject$TextType$$1 : rawWatchObject$$3 .textType) {
                parcel$$8 .writeString((baseWatchObject$TextType$$1 == null? null: baseWatchObject$TextType$$1 .name()));
            }
        }
        if (rawWatchObject$$3 .option == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .option.size()) ;
            for (BaseWatchObject.Option baseWatchObject$Option$$1 : rawWatchObject$$3 .option) {
                parcel$$8 .writeString((baseWatchObject$Option$$1 == null? null: baseWatchObject$Option$$1 .name()));
            }
        }
        // This float must be read with readFloat at the matching position in readRawWatchObject.
        parcel$$8 .writeFloat(rawWatchObject$$3 .clockHandMulti);
        if (rawWatchObject$$3 .custom == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .custom.size()) ;
            for (BaseWatchObject.Custom baseWatchObject$Custom$$1 : rawWatchObject$$3 .custom) {
                parcel$$8 .writeString((baseWatchObject$Custom$$1 == null? null: baseWatchObject$Custom$$1 .name()));
            }
        }
        parcel$$8 .writeString(rawWatchObject$$3 .text);
        parcel$$8 .writeString(rawWatchObject$$3 .font);
        if (rawWatchObject$$3 .ambientModes == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .ambientModes.size()) ;
            for (BaseWatchObject.AmbientMode baseWatchObject$AmbientMode$$1 : rawWatchObject$$3 .ambientModes) {
                parcel$$8 .writeString((baseWatchObject$AmbientMode$$1 == null? null: baseWatchObject$AmbientMode$$1 .name()));
            }
        }
        parcel$$8 .writeString(rawWatchObject$$3 .angle);
        parcel$$8 .writeInt(rawWatchObject$$3 .textSize);
        parcel$$8 .writeString(rawWatchObject$$3 .shadowSpread);
        parcel$$8 .writeString(rawWatchObject$$3 .color);
        if (rawWatchObject$$3 .gravity == null) {
            parcel$$8 .writeInt(-1) ;
        } else {
            parcel$$8 .writeInt(rawWatchObject$$3 .gravity.size()) ;
            for (BaseWatchObject.Gravity baseWatchObject$Gravity$$1 : rawWatchObject$$3 .gravity) {
                parcel$$8 .writeString((baseWatchObject$Gravity$$1 == null? null: baseWatchObject$Gravity$$1 .name()));
            }
        }
    }

    /**
     * Recurses into childList with the same per-element markers as the top-level lists, so a
     * Custom tree of any depth is written depth first.
     */
    private void writeCustom(Custom custom$$4, Parcel parcel$$9, int flags) {
        parcel$$9 .writeInt(custom$$4 .position);
        parcel$$9 .writeString(custom$$4 .icon);
        parcel$$9 .writeString(custom$$4 .title);
        if (custom$$4 .extra == null) {
            parcel$$9 .writeInt(-1) ;
        } else {
            parcel$$9 .writeInt(custom$$4 .extra.size()) ;
            for (java.util.Map.Entry<String, String> entry$$1 : custom$$4 .extra.entrySet()) {
                parcel$$9 .writeString(entry$$1 .getKey());
                parcel$$9 .writeString(entry$$1 .getValue());
            }
        }
        parcel$$9 .writeString(custom$$4 .description);
        if (custom$$4 .childList == null) {
            parcel$$9 .writeInt(-1) ;
        } else {
            parcel$$9 .writeInt(custom$$4 .childList.size()) ;
            for (Custom custom$$5 : custom$$4 .childList) {
                if (custom$$5 == null) {
                    parcel$$9 .writeInt(-1) ;
                } else {
                    parcel$$9 .writeInt(1) ;
                    writeCustom(custom$$5, parcel$$9, flags);
                }
            }
        }
        parcel$$9 .writeString(custom$$4 .path);
        parcel$$9 .writeString(custom$$4 .value);
        parcel$$9 .writeString(custom$$4 .key);
        // Written last, as a name or a null string, to match readCustom.
        parcel$$9 .writeString((custom$$4 .custom == null? null: custom$$4 .custom .name()));
    }

    /**
     * Returns 0 to declare that the Parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * ParcelWrapper accessor; returns the wrapped WatchData, which is null when null was wrapped
     * or read.
     */
    public WatchData getParcel() {
        return watchData$$0;
    }

    /**
     * Rebuilds wrappers through the Parcel constructor. newArray supplies typed arrays when a
     * Parcel reads an array of these wrappers.
     */
    public static final class Creator$$4
        implements Parcelable.Creator<WatchData$$Parcelable>
    {

        public WatchData$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new WatchData$$Parcelable(parcel$$0);
        }

        public WatchData$$Parcelable[] newArray(int size) {
            return new WatchData$$Parcelable[size] ;
        }

    }

}
