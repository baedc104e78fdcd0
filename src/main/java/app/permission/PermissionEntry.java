/*
 * A Parcelable pair of an Android permission name and a string resource naming it for the user. A
 * request's entries travel in the fragment arguments under "permissions", and the resource ids of
 * denied entries build the settings dialog message.
 */
package app.permission;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import app.parcel.ParcelCreator;

public final class PermissionEntry implements Parcelable {

    public final String name;
    public final int messageResId;

    public PermissionEntry(String permission, @StringRes int permissionNameResource) {
        this.name = permission;
        this.messageResId = permissionNameResource;
    }

    /**
     * Unparceling goes through the shared ParcelCreator, which has to read the fields in the order
     * written below: string, then int.
     */
    public static final Creator<PermissionEntry> CREATOR = new ParcelCreator(7);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(messageResId);
    }
}
