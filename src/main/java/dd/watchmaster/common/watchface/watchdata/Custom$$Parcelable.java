/*
 * Carries a Custom tree across Android Parcels. writeToParcel writes a presence int (-1 for null,
 * 1 otherwise) and then writeCustom's fields, and the Parcel constructor reads the same marker and
 * rebuilds the object through readCustom. writeCustom and readCustom walk the fields in one fixed
 * order and recurse into childList, so nested items travel with their parent. Maps and lists are
 * sent as a count followed by their entries, with -1 standing for null. getParcel hands back the
 * wrapped or rebuilt Custom.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;

public class Custom$$Parcelable implements Parcelable, ParcelWrapper<dd.watchmaster.common.watchface.watchdata.Custom> {

	public static final Custom$$Parcelable.Creator$$0 CREATOR = new Creator$$0();
	private dd.watchmaster.common.watchface.watchdata.Custom custom;

	public Custom$$Parcelable(Parcel p) {
		custom = p.readInt() == -1 ? null : readCustom(p);
	}

	public Custom$$Parcelable(dd.watchmaster.common.watchface.watchdata.Custom custom) {
		this.custom = custom;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (custom == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(1);
			writeCustom(custom, dest, flags);
		}
	}

	/**
	 * Reads fields in exactly the order writeCustom writes them. Adding, removing or reordering a
	 * field on one side without the other shifts every later read.
	 */
	private dd.watchmaster.common.watchface.watchdata.Custom readCustom(Parcel parcel) {
		dd.watchmaster.common.watchface.watchdata.Custom custom = new dd.watchmaster.common.watchface.watchdata.Custom();
		custom.position = parcel.readInt();
		custom.icon = parcel.readString();
		custom.title = parcel.readString();
		HashMap<String, String> extra;
		int size = parcel.readInt();
		// A count of -1 restores a null map. Any other count yields a map, so a written empty map
		// comes back empty rather than null.
		extra = size < 0 ? null : new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			String key = parcel.readString();
			String value = parcel.readString();
			extra.put(key, value);
		}
		custom.extra = extra;
		custom.description = parcel.readString();
		final int size1 = parcel.readInt();
		ArrayList<dd.watchmaster.common.watchface.watchdata.Custom> childList;
		childList = size1 < 0 ? null : new ArrayList<dd.watchmaster.common.watchface.watchdata.Custom>();
		for (int i = 0; i < size1; i++) {
			// Each child has its own -1/1 marker before its fields, so null entries keep their
			// place in the list.
			childList.add(parcel.readInt() == -1 ? null : readCustom(parcel));
		}
		custom.childList = childList;
		custom.path = parcel.readString();
		custom.value = parcel.readString();
		custom.key = parcel.readString();
		String customize1 = parcel.readString();
		// The enum travels by constant name. A name with no matching constant makes Enum.valueOf
		// throw IllegalArgumentException.
		custom.custom = customize1 == null ? null : Enum.valueOf(dd.watchmaster.common.watchface.watchdata.Custom.Customize.class, customize1);
		return custom;
	}

	private void writeCustom(dd.watchmaster.common.watchface.watchdata.Custom custom, Parcel dest, int flags) {
		dest.writeInt(custom.position);
		dest.writeString(custom.icon);
		dest.writeString(custom.title);
		if (custom.extra == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(custom.extra.size());
			// Entries go out in HashMap iteration order. readCustom puts them into a new map, so
			// that order does not matter on the way back.
			for (Map.Entry<String, String> entry : custom.extra.entrySet()) {
				dest.writeString(entry.getKey());
				dest.writeString(entry.getValue());
			}
		}
		dest.writeString(custom.description);
		if (custom.childList == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(custom.childList.size());
			for (dd.watchmaster.common.watchface.watchdata.Custom child : custom.childList) {
				if (child == null) {
					dest.writeInt(-1);
				} else {
					dest.writeInt(1);
					writeCustom(child, dest, flags);
				}
			}
		}
		dest.writeString(custom.path);
		dest.writeString(custom.value);
		dest.writeString(custom.key);
		dd.watchmaster.common.watchface.watchdata.Custom.Customize customize = custom.custom;
		dest.writeString(customize == null ? null : customize.name());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public dd.watchmaster.common.watchface.watchdata.Custom getParcel() {
		return this.custom;
	}

	public static final class Creator$$0 implements Parcelable.Creator<Custom$$Parcelable> {
		@Override
		public Custom$$Parcelable createFromParcel(Parcel p) {
			return new Custom$$Parcelable(p);
		}

		@Override
		public Custom$$Parcelable[] newArray(int size) {
			return new Custom$$Parcelable[size];
		}
	}
}
