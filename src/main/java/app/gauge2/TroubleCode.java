/*
 * Display text for a numbered trouble code, with one fixed string resource as its default
 * description.
 */
package app.gauge2;

import android.content.res.Resources;

public class TroubleCode extends DisplayText {
    public final int number;

    public TroubleCode(int number) {
        this.number = number;
    }

    @Override
    public final String title(Resources resources) {
        // The number is zero-padded to four digits, e.g. 300 gives "P0300".
        return "P" + String.format("%04d", this.number);
    }

    @Override
    public String description(Resources resources) {
        return resources.getString(2131952322);
    }
}
