/*
 * Holds one exportable parameter as a parcelable key, label and selected flag, and the flag starts
 * as true. It is written as two strings and a byte, and the Parcel constructor reads it back in
 * the same order.
 */
package app.export.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

import java.util.Objects;

/**
 * A parameter which can be selected for export
 */
public final class SelectableParam implements Parcelable {

	public final String key;
	public final String label;
	public boolean selected = true;

	public SelectableParam(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public static final Creator<SelectableParam> CREATOR = new ParcelCreator(2);

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(key);
		out.writeString(label);
		// The flag is written as the byte 1 or 0; on reading, any nonzero byte counts as selected.
		out.writeByte(selected ? (byte) 1 : 0);
	}

	public SelectableParam(Parcel in) {
		this.key = Objects.requireNonNull(in.readString());
		this.label = Objects.requireNonNull(in.readString());
		this.selected = in.readByte() != 0;
	}
}
