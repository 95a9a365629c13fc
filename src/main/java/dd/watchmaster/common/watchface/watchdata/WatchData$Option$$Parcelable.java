/*
 * Wraps a single WatchData.Option for an Android Parcel. It writes the constant's name, or a null
 * string for a null option, and reads it back with Enum.valueOf. CREATOR rebuilds the wrapper from
 * that one string, and getParcel hands the option back.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class WatchData$Option$$Parcelable
    implements Parcelable, ParcelWrapper<WatchData.Option>
{

    private WatchData.Option option$$0;
    public static final Creator$$5 CREATOR = new Creator$$5();

    public WatchData$Option$$Parcelable(Parcel parcel$$0) {
        WatchData.Option option$$1;
        String string$$0 = parcel$$0 .readString();
        if (string$$0 == null) {
            option$$1 = ((WatchData.Option) null);
        } else {
            // A name with no matching constant makes Enum.valueOf throw IllegalArgumentException.
            option$$1 = Enum.valueOf(WatchData.Option.class, string$$0);
        }
        option$$0 = option$$1;
    }

    public WatchData$Option$$Parcelable(WatchData.Option option$$2) {
        option$$0 = option$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        parcel$$1 .writeString((option$$0 == null? null: option$$0 .name()));
    }

    public int describeContents() {
        return 0;
    }

    public WatchData.Option getParcel() {
        return option$$0;
    }

    public static final class Creator$$5
        implements Parcelable.Creator<WatchData$Option$$Parcelable>
    {

        public WatchData$Option$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new WatchData$Option$$Parcelable(parcel$$0);
        }

        public WatchData$Option$$Parcelable[] newArray(int size) {
            return new WatchData$Option$$Parcelable[size] ;
        }

    }

}
