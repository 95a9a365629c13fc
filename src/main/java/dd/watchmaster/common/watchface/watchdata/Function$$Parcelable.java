/*
 * Wraps a Function for Parcel transfer. The parcel holds only a presence int: -1 for null, 1
 * otherwise. writeFunction writes no fields, and readFunction returns a new Function with every
 * field left null.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Function$$Parcelable implements Parcelable, ParcelWrapper<dd.watchmaster.common.watchface.watchdata.Function> {

	public static final Function$$Parcelable.Creator$$2 CREATOR = new Creator$$2();
	private dd.watchmaster.common.watchface.watchdata.Function function;

	public Function$$Parcelable(Parcel p) {
		// A -1 marker restores null. Any other value produces a fresh Function through
		// readFunction.
		function = p.readInt() == -1 ? null : readFunction(p);
	}

	public Function$$Parcelable(dd.watchmaster.common.watchface.watchdata.Function function) {
		this.function = function;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (function == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(1);
			writeFunction(function, dest, flags);
		}
	}

	private dd.watchmaster.common.watchface.watchdata.Function readFunction(Parcel parcel) {
		dd.watchmaster.common.watchface.watchdata.Function function = new dd.watchmaster.common.watchface.watchdata.Function();
		return function;
	}

	private void writeFunction(dd.watchmaster.common.watchface.watchdata.Function function, Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public dd.watchmaster.common.watchface.watchdata.Function getParcel() {
		return this.function;
	}

	/**
	 * Exposed as CREATOR so Android can rebuild Function$$Parcelable instances from a Parcel and
	 * allocate arrays of them.
	 */
	public static final class Creator$$2 implements Parcelable.Creator<Function$$Parcelable> {
		@Override
		public Function$$Parcelable createFromParcel(Parcel p) {
			return new Function$$Parcelable(p);
		}

		@Override
		public Function$$Parcelable[] newArray(int size) {
			return new Function$$Parcelable[size];
		}
	}
}
