/*
 * Wraps a single Custom.Customize value for Parcel transfer by writing its constant name as a
 * string, or a null string for null, and reading it back with Enum.valueOf.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Custom$Customize$$Parcelable implements Parcelable, ParcelWrapper<dd.watchmaster.common.watchface.watchdata.Custom.Customize> {

	public static final Custom$Customize$$Parcelable.Creator$$1 CREATOR = new Creator$$1();
	private dd.watchmaster.common.watchface.watchdata.Custom.Customize customize;

	public Custom$Customize$$Parcelable(Parcel p) {
		String customize1 = p.readString();
		// A null string maps back to null. A string naming no constant throws
		// IllegalArgumentException.
		customize = customize1 == null ? null : Enum.valueOf(dd.watchmaster.common.watchface.watchdata.Custom.Customize.class, customize1);
	}

	public Custom$Customize$$Parcelable(dd.watchmaster.common.watchface.watchdata.Custom.Customize customize) {
		this.customize = customize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.customize == null ? null : this.customize.name());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public dd.watchmaster.common.watchface.watchdata.Custom.Customize getParcel() {
		return this.customize;
	}

	/**
	 * Android finds this through the public static CREATOR field to rebuild wrappers and to size
	 * arrays of them.
	 */
	public static final class Creator$$1 implements Parcelable.Creator<Custom$Customize$$Parcelable> {
		@Override
		public Custom$Customize$$Parcelable createFromParcel(Parcel p) {
			return new Custom$Customize$$Parcelable(p);
		}

		@Override
		public Custom$Customize$$Parcelable[] newArray(int size) {
			return new Custom$Customize$$Parcelable[size];
		}
	}
}
