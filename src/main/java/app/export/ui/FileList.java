/*
 * An ArrayList of LogFile entries that can be put into a Parcel; ImportDialogFragment reads one
 * from its "list" argument. writeToParcel writes the count, then every file name, then every
 * protocol enum name, as two parallel arrays, so reading must follow that same order.
 */
package app.export.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

import java.util.ArrayList;

public final class FileList extends ArrayList implements Parcelable {
    public static final Parcelable.Creator<FileList> CREATOR = new ParcelCreator(3);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int size = size();
        String[] strArr = new String[size];
        String[] strArr2 = new String[size];
        for (int i2 = 0; i2 < size; i2++) {
            // Every element must be a LogFile, or this cast throws ClassCastException.
            LogFile logFile = (LogFile) get(i2);
            strArr[i2] = logFile.fileName;
            strArr2[i2] = logFile.protocol.name();
        }
        parcel.writeInt(size);
        parcel.writeStringArray(strArr);
        parcel.writeStringArray(strArr2);
    }
}
