/*
 * Holds the datalog activity and an integer mode fixed at construction. On each click it
 * dispatches on that mode to a drawer or map action of the activity.
 */
package net.melmeza.melmeza.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import net.melmeza.melmeza.R;

public final class DatalogClickListener implements View.OnClickListener {
    public final int mode;
    public final DatalogActivity activity;

    public DatalogClickListener(DatalogActivity datalogActivity, int mode) {
        this.mode = mode;
        this.activity = datalogActivity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 opens the datalog drawer. Any other mode (the maps button) shows or hides the
        // map.
        switch (mode) {
            case 0:
                int i = DatalogActivity.INITIAL_MODE;
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(8388611);
                break;
            default:
                int i2 = DatalogActivity.INITIAL_MODE;
                activity.toggleMap();
                break;
        }
    }
}
