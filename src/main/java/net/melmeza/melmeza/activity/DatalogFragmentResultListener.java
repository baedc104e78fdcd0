package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import net.melmeza.melmeza.gui.ResultListener;

public final class DatalogFragmentResultListener implements ResultListener, PopupMenu.OnMenuItemClickListener {
    public final DatalogMenuClickListener owner;

    public DatalogFragmentResultListener(final DatalogMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResultReceived(final Bundle bundle, final String rq) {
        // Any result clears the gauges. Neither the bundle nor the request key is inspected.
        DatalogActivity.clearGauges(owner.activity);
    }

    @Override
    public void onFragmentResult(final String requestKey, final Bundle bundle) {
        com.google.android.gms.internal.ads.a_2.d(this, requestKey, bundle);
    }

    /**
     * The datalog menu's items have no action of their own in this program: a click is left to
     * the menu's default handling.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return false;
    }
}
