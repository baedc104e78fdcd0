/*
 * Builds and shows the datalog gear menu on each click, setting every item's enabled and checked
 * state from DatalogActivity at that moment, and hands item clicks to a new
 * DatalogFragmentResultListener. Nothing opens while the activity is loading.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import app.core.LogLocation;
import androidx.appcompat.widget.PopupMenu;
import app.export.ui.LogChecksum;
import android.view.MenuInflater;
import app.main.EcuManager;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gauge.GaugeBuilder;
import android.view.Menu;
import state.ConnectionState;

public final class DatalogMenuClickListener implements View.OnClickListener {
    public final DatalogActivity activity;

    public DatalogMenuClickListener(final DatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (activity.loading) return;
        final Context context;
        PopupMenu gearPopup;

        gearPopup = new PopupMenu(context =
                view.getContext(), view);

        final Menu subMenu = gearPopup.getMenu();
        new MenuInflater(context).inflate(R.menu.datalog, subMenu);
        final boolean visible;

        // During a pending refresh autoconnect is checked and the filter, list, layout, checksum
        // and details items are disabled; the gauge is not consulted.
        if ( activity.hasPendingRefresh) {
            subMenu.findItem(R.id.datalog_menu_autoconnect).setChecked( true);
            subMenu.findItem(R.id.datalog_menu_filter).setEnabled( false);
            subMenu.findItem(R.id.datalog_menu_popup).setEnabled( false);
            subMenu.findItem(R.id.datalog_menu_layout).setEnabled( false);
            subMenu.findItem(R.id.datalog_menu_checksum).setEnabled( false);
            subMenu.findItem(R.id.datalog_menu_details).setEnabled( false);

        } else {
            final GaugeBuilder activeGauge = activity.controller.getGauge();

            // Without a gauge the filter, layout and checksum items are off; with a gauge whose
            // primary is not a LogChecksum only details is off.
            if (activeGauge == null) {

                subMenu.findItem(R.id.datalog_menu_filter).setEnabled( false);
                subMenu.findItem(R.id.datalog_menu_layout).setEnabled( false);
                subMenu.findItem(R.id.datalog_menu_checksum).setEnabled( false);

            } else if (!( (LogLocation) activeGauge.primary instanceof LogChecksum)) {
                subMenu.findItem(R.id.datalog_menu_details).setEnabled( false);
            }

            // When not connected the autoconnect title is drawn in colour 0xFFCCCCCC through a
            // span; the item stays enabled.
            if (! EcuManager.INSTANCE.isState(ConnectionState.CONNECTED)) {
                final MenuItem autoConnectItem = subMenu.findItem(R.id.datalog_menu_autoconnect);

                final SpannableString sbr = new SpannableString(autoConnectItem.getTitle());
                sbr.setSpan(new ForegroundColorSpan(-3355444), 0, sbr.length(), 0);
                autoConnectItem.setTitle(sbr);
            }
        }

        // The separator's visibility drives both the speed item's enabled state and the GPS item's
        // check mark.
        visible = activity.findViewById(R.id.log_separator).getVisibility() == View.VISIBLE;

        subMenu.findItem( R.id.datalog_menu_speed).setEnabled( visible).setChecked( activity.autoConnect);
        subMenu.findItem( R.id.datalog_gps_btn).setChecked( visible);
        subMenu.findItem( R.id.datalog_menu_checksum).setChecked( activity.wasStopped);

        gearPopup.setOnMenuItemClickListener(new DatalogFragmentResultListener( this));

        // Shows the popup (once; without an anchor the menu helper throws).
        gearPopup.show();
    }
}
