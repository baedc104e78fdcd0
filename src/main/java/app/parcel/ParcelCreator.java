/*
 * Rebuilds parcelled objects, and arrays of them, by kind, reading the fields in the order their
 * writers wrote them. Kind 2 uses SelectableParam's parcel constructor, kind 7 reads a name and a
 * resource id, and every other kind reads a FileList.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.export.ui.FileList;
import app.export.ui.LogFile;
import app.export.ui.SelectableParam;
import app.main.AdapterType;

/**
 * The CREATOR of the app's parcelable classes; the kind selects the class: 2 SelectableParam,
 * 3 FileList, 7 app.permission.PermissionEntry.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 2:
                return new SelectableParam(parcel);
            case 7:
                // Name, then message resource, as PermissionEntry writes them.
                return new app.permission.PermissionEntry(parcel.readString(), parcel.readInt());
            default: {
                // Count, then the file names, then the protocol names, as FileList writes them.
                int size = parcel.readInt();
                // Both arrays are sized by the count read first, because readStringArray fills an
                // array that must match the stored length.
                String[] names = new String[size];
                String[] protocols = new String[size];
                parcel.readStringArray(names);
                parcel.readStringArray(protocols);
                FileList list = new FileList();
                for (int i = 0; i < size; i++) {
                    // A protocol name that is not one of the AdapterType constants makes valueOf
                    // throw IllegalArgumentException, and the whole read fails.
                    list.add(new LogFile(names[i], AdapterType.valueOf(protocols[i])));
                }
                return list;
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 2:
                return new SelectableParam[size];
            case 7:
                return new app.permission.PermissionEntry[size];
            // Any kind other than 2 and 7, including 3, gets FileList arrays, which matches
            // createFromParcel.
            default:
                return new FileList[size];
        }
    }
}
