/*
 * Adds nothing to NotificationStyle: the constructor passes the context and n on, so all line
 * behavior comes from the parent.
 */
package graph;

import android.content.Context;

import app.notification.NotificationStyle;

/**
 * A line through n points spread evenly along x (the fitted speed trend, n = 2): its y values are
 * set through its strip, setValues draws it with the given matrix.
 */
public final class LineGraph extends NotificationStyle {
    public LineGraph(Context context, int n) {
        super(context, n);
    }
}
