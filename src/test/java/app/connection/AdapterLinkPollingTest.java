/*
 * Connects MainActivity through an AdapterHost for one adapter type and then drives the adapter
 * behind host.standIn: it sets engine values, goes silent and drops the link. Along the way it
 * checks the log, the connection states, the gauge texts, the toolbox dialogs and the parameter
 * registry. connect must run first in each test, since it clears the shared log buffer and sets
 * host and activity. AdapterHost.pump advances time between a change and its check.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.log.LogEntry;
import app.log.Logger2;
import app.main.AdapterType;
import app.main.EcuManager;
import app.preferences.dialog.CarActionsDialog;
import app.preferences.dialog.SensorRateDialog;
import app.profile.CoolantListPreference;
import kline.ParameterDialog;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.host.AdapterHost;
import net.melmeza.melmeza.host.PairedAdapterShadow;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import state.ConnectionState;
import state.StateListener;
import state.StateRequest;

/**
 * A car with its adapter stored, answered by the stand-in adapter: the jobs "connect, identify and
 * poll", "live values on the gauges", "link status and rate", "trouble codes" and "HOBD RPM
 * table".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w732dp-h412dp-land-xhdpi", shadows = PairedAdapterShadow.class)
public class AdapterLinkPollingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdapterHost host;
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        this.host.close();
    }

    /**
     * The log buffer is shared, so clearing it first keeps earlier tests' entries out of the log
     * assertions.
     */
    private void connect(AdapterType type) throws Exception {
        Logger2.instance.buffer.clear();
        this.host = new AdapterHost(this.app, type);
        this.activity = this.host.start(this.app);
        // Every later step assumes the ECU is already connected.
        assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));
    }

    private AlertDialog dialog(Class<?> type) {
        // Returns the first fragment of that class in the activity's manager.
        for (Fragment fragment : this.activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no " + type);
    }

    /** The texts that the main screen's gauges show. */
    private static ArrayList<String> texts(View view, ArrayList<String> texts) {
        // The walk is depth-first in child order. The gauge checks rely on each value's text
        // coming right after its unit label, and a missing label makes indexOf give -1, which
        // reads the first text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Opens the toolbox from the drawer and taps one of its rows. */
    private void toolbox(int row) throws InterruptedException {
        ((NavigationView) this.activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_consult, 0);
        AdapterHost.pump(300);
        // Each toolbox row is tapped through its button_backup view.
        dialog(CarActionsDialog.class).findViewById(row).findViewById(R.id.button_backup).performClick();
        AdapterHost.pump(1500);
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static float value(String name) {
        return ParameterRegistry.instance.require(name).value.floatValue();
    }

    @Test
    public void linkIdentifiesTheEcuPollsComesBackAfterSilenceAndStopsPollingAfterADrop() throws Exception {
        connect(AdapterType.HONDATA);
        ArrayList<String> log = new ArrayList<>();
        // Copies the buffer into an array, then collects each entry's message text in order.
        for (Object entry : Logger2.instance.buffer.toArray()) {
            log.add(((LogEntry) entry).message);
        }
        // The whole log is the failure message, so a miss prints what was logged.
        assertTrue(log.toString(), log.contains("ECU: S300"));
        assertEquals(ConnectionState.CONNECTED, ScannerType.SCANNER.current.get().state);

        // The engine computer stops answering: the ECU state drops, then returns with it.
        this.host.standIn.silent = true;
        assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.DISCONNECTED));
        AdapterHost.pump(1000);
        this.host.standIn.silent = false;
        assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));

        // The Bluetooth link drops and reconnects. The second identification meets the account
        // step still pending from the first, which stops the polling: the ECU state says
        // DISCONNECTED and the gauges stop with it.
        ArrayList<Object> link = new ArrayList<>();
        // Records the state of every change request, and ignores status updates.
        StateListener states = new StateListener() {
            @Override
            public void onStateChanged(Object request) {
                link.add(((StateRequest) request).snapshot.state);
            }

            @Override
            public void onStatusUpdate(Object request) {
            }
        };
        ScannerType.SCANNER.addListener(states);
        this.host.standIn.drop();
        AdapterHost.pump(3000);
        ScannerType.SCANNER.removeListener(states);
        // The recording must start with DISCONNECTED and end with CONNECTED, whatever comes
        // between.
        assertEquals(ConnectionState.DISCONNECTED, link.get(0));
        assertEquals(ConnectionState.CONNECTED, link.get(link.size() - 1));
        assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.DISCONNECTED));
        this.host.standIn.set("ECT", 71);
        AdapterHost.pump(1000);
        // A delta of 1 means the registry must not hold anything from 70 to 72, so polling has
        // stopped.
        assertNotEquals(71, value("ECT"), 1);
    }

    @Test
    public void gaugesShowTheEnginesValuesAndFollowThem() throws Exception {
        connect(AdapterType.HOBD);
        this.host.standIn.set("REV", 2500);
        this.host.standIn.set("VSS", 42);
        AdapterHost.pump(1000);
        ArrayList<String> shown = texts(this.activity.findViewById(R.id.main_layout), new ArrayList<>());
        // Speed must match exactly, while rpm may differ by up to 10.
        assertEquals("42", shown.get(shown.indexOf("kph") + 1));
        assertEquals(2500, Integer.parseInt(shown.get(shown.indexOf("rpm") + 1)), 10);

        this.host.standIn.set("REV", 3000);
        this.host.standIn.set("VSS", 80);
        AdapterHost.pump(1000);
        shown = texts(this.activity.findViewById(R.id.main_layout), new ArrayList<>());
        // The second pair of values checks that the gauges follow changes and don't keep their
        // first readings.
        assertEquals("80", shown.get(shown.indexOf("kph") + 1));
        assertEquals(3000, Integer.parseInt(shown.get(shown.indexOf("rpm") + 1)), 10);
    }

    @Test
    public void statusShowsTheConnectedLinkAndItsRate() throws Exception {
        connect(AdapterType.HTS$ECTUNE);
        toolbox(R.id.buttonRow2);
        AlertDialog rates = dialog(SensorRateDialog.class);
        // The shown text is the failure message for each check.
        assertTrue(text(rates, R.id.rate_adapter_state), text(rates, R.id.rate_adapter_state).startsWith("CONNECTED"));
        assertTrue(text(rates, R.id.rate_ecu_state), text(rates, R.id.rate_ecu_state).startsWith("CONNECTED"));
        assertNotEquals("-", text(rates, R.id.rate_refresh_value));
        // The refresh value must parse as a number above 1.
        assertTrue(Float.parseFloat(text(rates, R.id.rate_refresh_value)) > 1);
    }

    @Test
    public void troubleCodesStayBehindTheLicenceCheck() throws Exception {
        connect(AdapterType.HOBD);
        toolbox(R.id.buttonRow1);
        // The trouble-code row opens a MessageDialog with the blocked text instead of the codes.
        assertEquals(this.activity.getString(R.string.dtc_device_blocked), text(dialog(MessageDialog.class), android.R.id.message));
    }

    @Test
    public void rpmTableChoiceAppliesAtOnceAndIsKeptWhenTheEngineStops() throws Exception {
        connect(AdapterType.HOBD);
        this.host.standIn.set("REV", 3000);
        AdapterHost.pump(1000);
        // The dialog is looked up without opening it from the toolbox, so it must already be
        // showing once the engine turns at 3000.
        AlertDialog tables = dialog(ParameterDialog.class);
        RadioGroup choices = tables.findViewById(R.id.kline_options);
        assertEquals("Table 2", ((TextView) choices.getChildAt(2)).getText().toString());
        assertTrue(text(tables, R.id.kline_refresh).startsWith("Choose the table"));

        // Table 2 reads the period as a six-cylinder one: the same period is two thirds the speed.
        choices.check(choices.getChildAt(2).getId());
        AdapterHost.pump(1000);
        // 3000 times two thirds gives 2000, within 10.
        assertEquals(2000, value("REV"), 10);

        // With the engine stopped, the dialog must close and the choice must stay stored as "2" in
        // the car's CoolantListPreference.
        this.host.standIn.set("REV", 0);
        AdapterHost.pump(2000);
        assertEquals("2", new CoolantListPreference(this.app, CarProfileManager.profileId).getValue());
        assertTrue(!tables.isShowing());
    }
}
