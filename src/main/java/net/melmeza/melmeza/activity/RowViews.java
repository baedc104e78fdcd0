/*
 * Holds the title and subtitle views of one row together as a plain pair.
 */
package net.melmeza.melmeza.activity;

import android.view.View;

/**
 * The two text views of one status row in the drawer header of {@link MainActivity}.
 */
public final class RowViews {
    public final View title;
    public final View subtitle;

    public RowViews(View title, View subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
