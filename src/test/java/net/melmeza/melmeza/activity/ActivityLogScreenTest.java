/*
 * Builds LogActivity under Robolectric and works its options menu: the delete item must empty the
 * list's adapter, and the verbose item must raise Logger2's verbose level and store the switch in
 * DefaultOffSwitchSetting.
 */
package net.melmeza.melmeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.DefaultOffSwitchSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app log screen (drawer item "Log"): it lists the logged lines, its delete item clears them,
 * and its verbose item turns the logger's verbose mode on and stores the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogScreenTest {

    @Test
    public void deleteItemClearsTheListedLines() {
        // One line is logged before the activity is built, so the list has at least one item even
        // when no earlier test logged anything.
        Logger2.info("Adapter found.");
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.log_list);
        assertTrue(list.getAdapter().getItemCount() > 0);

        // The shadow sends the click to the activity's options-item handling; the idle lets any
        // posted list update run before the count is read.
        shadowOf(log).clickMenuItem(R.id.menu_log_delete);
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void verboseItemTurnsVerboseOnAndStoresIt() {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();

        shadowOf(log).clickMenuItem(R.id.menu_log_debug_mode);
        // verbose is only required to be positive, not to reach any given level.
        assertTrue(Logger2.instance.verbose > 0);
        assertTrue((Boolean) new DefaultOffSwitchSetting(log).getValue());
    }
}
