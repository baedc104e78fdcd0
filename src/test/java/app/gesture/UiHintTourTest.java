/*
 * Starts MainActivity and idles until the tour's first step, a ReminderDialog tagged with its
 * class name, is shown. Each test answers that offer through ConfirmDialogClickListener, with the
 * choice index and dialog button that a tap would give. The "Show" answer is checked through the
 * stored ReminderTask and PulseHintAction values and the drawer button's listener. The "Later"
 * answer is checked by finding no tour action left.
 */
package app.gesture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import app.menu.AppStateHelper;
import app.ui.DrawerButtonClickListener;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.host.AppHost;

/**
 * The main screen's hint tour: on a fresh install it starts by offering itself; "Show" stores that
 * step done and goes on to the next one (the drawer button's pulse hint), "Later" ends the tour, so
 * no step is left to show.
 */
@RunWith(RobolectricTestRunner.class)
public class UiHintTourTest {

    /**
     * Both fields are set afresh by setUp before each test.
     */
    private MainActivity activity;
    private ReminderDialog offer;

    @Before
    public void setUp() {
        new EnabledPreference(RuntimeEnvironment.getApplication()).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer is added after the activity's set-up, so the looper must run before the
        // fragment can be found.
        ShadowLooper.idleMainLooper();
        this.offer = (ReminderDialog) this.activity.getSupportFragmentManager().findFragmentByTag(ReminderDialog.class.getName());
        // Without the offer neither test can answer it, so setUp fails here first.
        assertNotNull(this.offer);
    }

    @Test
    public void acceptingTheOfferMovesOnToTheDrawerButtonHint() {
        // The hint pulses for as long as it shows, so frames wait for the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // Choice 0 with the positive button is the "Show" answer.
        new ConfirmDialogClickListener(this.offer, 0).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();

        // A true ReminderTask value means the offer step is stored as done.
        assertTrue((Boolean) new ReminderTask(this.activity).getValue());
        View button = this.activity.findViewById(R.id.animation_view);
        assertTrue(shadowOf(button).getOnClickListener() instanceof DrawerButtonClickListener);
        // The pulse hint is still showing, so its own value is not yet stored as done.
        assertFalse((Boolean) new PulseHintAction(this.activity).getValue());
    }

    @Test
    public void declaringLaterEndsTheTour() {
        // Choice 1 with the negative button is the "Later" answer.
        new ConfirmDialogClickListener(this.offer, 1).onClick(null, DialogInterface.BUTTON_NEGATIVE);

        // With false as its flag, collectActions returns the tour steps still to show, and none
        // are left.
        assertTrue(AppStateHelper.collectActions(this.activity, false).isEmpty());
    }
}
