/*
 * Base for items that render a localized title and description from Resources.
 */
package app.gauge2;

import android.content.res.Resources;

public abstract class DisplayText {
    public abstract String title(Resources resources);

    public abstract String description(Resources resources);
}
