/*
 * A report column: a header caption and the cell text for one sample.
 */
package app.datalog;

import android.content.res.Resources;

public interface Label {
    String caption(final Resources resources);

    String format(final Sample view, final SampleCursor reader);
}
