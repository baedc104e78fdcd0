/*
 * ObdItem subclass whose description is one fixed string resource, replacing the sub-description
 * and array listing.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.res.Resources;

public final class NoDataAltItem extends ObdItem {
    @Override
    public final String description(Resources resources) {
        return resources.getString(2131952323);
    }

    public NoDataAltItem(byte b, int i, int i2) {
        super(b, i, i2);
    }
}
