package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.main.ObdStateMachine;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.host.AppHost;

/**
 * Car tools (job 34) after Bluetooth was refused, which stops the service: with the demo running
 * the first tap stops the demo and opens the toolbox, which no longer listens to the connection state
 * once closed, and so does a tap after leaving the app and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCarToolsJobTest {

    @Test
    public void carToolsOpenTheToolboxWhileTheDemoRunsAndAfterComingBack() {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.dropEarlierReceivers(RuntimeEnvironment.getApplication());
        MainDemoScreenTest.useFirstProfile(app);
        MainDemoScreenTest.skipHintTour(app);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.refuseBluetooth(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.refuseBluetooth(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.b_2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        DialogFragment toolbox = carTools(activity);
        assertNotNull(toolbox);
        toolbox.dismissNow();
        assertFalse(ObdStateMachine.INSTANCE.listeners.contains(toolbox));
        controller.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(carTools(activity));
    }

    /** Taps Car tools in the drawer and returns the toolbox it shows. */
    private static DialogFragment carTools(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_consult, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ToolBox");
    }
}
