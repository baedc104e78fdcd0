/*
 * Abstract NavTarget base that keeps the row's root view for subclasses and passes every argument
 * to NavTarget.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;

import nav.NavTarget;

public abstract class Obd1RowHolder extends NavTarget {

    public final View view;

    public Obd1RowHolder(final View view, final int viewId, final String[] values, final String[] labels) {
        super(view, viewId, values, labels);
        this.view = view;
    }

}
