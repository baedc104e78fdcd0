/*
 * Fallback item for unlisted responses, with a fixed description string.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.res.Resources;

public final class ValueItem extends ObdItem {
    @Override
    public final String title(Resources resources) {
        // labelId holds the response number from itemsFor's default case, so it is printed as a
        // number, not looked up as a resource.
        return resources.getString(2131952229, new Object[]{String.valueOf(this.labelId)});
    }

    @Override
    public final String description(Resources resources) {
        return resources.getString(2131952332);
    }

    public ValueItem(byte b, int i, int i2) {
        super(b, i, i2);
    }
}
