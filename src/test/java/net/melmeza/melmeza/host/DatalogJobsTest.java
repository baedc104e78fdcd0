/*
 * Robolectric tests that drive the app's datalog features end to end: a recorded demo drive,
 * saving a section of a log under a new name, and the log list's load, export and import paths.
 * Each test starts from a log written by record() or from the app's own demo recording, opens the
 * datalog screen, and works it through view clicks and the overflow menu helper. Between steps the
 * helpers advance both real time, for the app's worker threads, and the main looper's clock, so
 * that background file writes and posted UI work both finish before assertions run. The bound
 * MainService is held in a field because AppHost.settle needs it after every step.
 */
package net.melmeza.melmeza.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import app.core.LogLocation;
import app.datalog.DatalogBuffer;
import app.datalog.DatalogGauge;
import app.datalog.PidBlock;
import app.dispatch.MultiRoleHolder;
import app.export.ui.ExportDialogFragment;
import app.export.ui.ImportDialogFragment;
import app.export.ui.ProtocolKey;
import app.files.DatalogFiles;
import app.connection.AbstractObdPoller;
import app.main.AdapterType;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.preferences.dialog.CarActionsDialog;
import app.requests.ObdRequest;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.activity.FirstLaunchActivity;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.service.MainService;
import origin.Origin;
import state.ConnectionState;
import timing.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Datalog jobs: a demo drive is recorded and plays back on the datalog screen; a section of a log
 * is saved under a new name; the log list lists, loads, exports (up to the licence check) and
 * imports logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w732dp-h412dp-land-xhdpi")
public class DatalogJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each bindMainService call in startMainScreen and openDatalogScreen; every
     * AppHost.settle call in the tests passes the latest one.
     */
    private ServiceController<MainService> service;

    /**
     * Uses the demo recording rather than record(), so it checks the path from a live session to a
     * file and then into the player.
     */
    @Test
    public void demoDriveIsRecordedAndPlaysBackWithValues() throws Exception {
        MainActivity main = startMainScreen();
        main.findViewById(R.id.b_2).performClick();
        // About 3 s of worker time and 3 s of looper clock pass before the same view is clicked
        // again.
        run(3000);
        LogLocation recorded = DatalogFiles.current(CarProfileManager.profileId, AdapterType.HOBD);
        // The length is taken before the second click so that the wait below can tell when data
        // beyond this size has reached the file.
        long header = ((File) recorded.primary).length();
        main.findViewById(R.id.b_2).performClick();
        // The link's close hands the buffer to a flush thread.
        runUntil(() -> ((File) recorded.primary).length() > header
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("App_Temp_Thread")));
        DatalogGauge log = open(recorded);
        // A log holding only what was on disk before the wait would fail this size check.
        assertTrue(((byte[]) log.data).length > 100);

        com.bumptech.glide.c_2.o(main, CarActionsDialog.class, null, "ToolBox", true);
        // Settling lets the fragment tagged ToolBox attach; fragment transactions commit
        // asynchronously, so looking it up right away could return null.
        AppHost.settle(app, service);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ToolBox")).getDialog()
                .findViewById(R.id.buttonRow6).findViewById(R.id.button_backup).performClick();
        // The settled result is the Intent that starts the datalog screen.
        Intent next = AppHost.settle(app, service);
        DatalogActivity datalog = Robolectric.buildActivity(DatalogActivity.class, next).setup().get();
        // The screen loads its log in the background, so the seek bar's range is read only once a
        // gauge exists.
        runUntil(() -> datalog.controller.getGauge() != null);
        SeekBar seekBar = datalog.findViewById(R.id.log_seekbar);
        assertTrue(seekBar.getMax() > 100);
        // The play row, the scale buttons and the split's lock lie whole on the screen.
        assertTrue(java.util.stream.IntStream.of(R.id.log_play, R.id.log_seekbar, R.id.datalog_scale_buttons, R.id.lock)
                .allMatch(id -> onScreen(datalog.findViewById(id))));
        seekBar.setProgress(seekBar.getMax() / 2);
        // SeekBar.setProgress reports the change with fromUser false, so the listener is called
        // directly with true to act like a drag to the middle record.
        datalog.dataController.onProgressChanged(seekBar, seekBar.getMax() / 2, true);
        ViewGroup gauges = datalog.findViewById(R.id.gauge_1);
        // Values are drawn after the seek is processed, so the assertions wait for a non-zero
        // reading first.
        runUntil(() -> showsNonZeroValue(gauges));
        assertTrue(gauges.getChildCount() > 0);
        assertTrue(showsNonZeroValue(gauges));
    }

    @Test
    public void sectionIsSavedUnderANewName() throws Exception {
        DatalogActivity datalog = openDatalogScreen(DatalogFiles.current(CarProfileManager.profileId, AdapterType.HOBD));
        SeekBar seekBar = datalog.findViewById(R.id.log_seekbar);
        menu(datalog, R.id.datalog_menu_layout);
        saveSection(datalog, seekBar, "section1");

        // The typed name is shown with the .hlog extension added.
        assertEquals(app.getString(R.string.datalog_saved, "section1.hlog"), ShadowToast.getTextOfLatestToast());
        File saved = (File) new LogLocation(AdapterType.HOBD, "section1.hlog", "-1").primary;
        // The saved file must hold only the marked section; its data size is compared with a fixed
        // count.
        assertEquals(51, ((byte[]) open(new LogLocation(saved, AdapterType.HOBD, "-1")).data).length);
    }

    @Test
    public void sectionBarShowsAgainAfterClose() throws Exception {
        DatalogActivity datalog = openDatalogScreen(DatalogFiles.current(CarProfileManager.profileId, AdapterType.HOBD));
        SeekBar seekBar = datalog.findViewById(R.id.log_seekbar);
        menu(datalog, R.id.datalog_menu_layout);
        datalog.findViewById(R.id.datalog_action_open).performClick();
        // The tap removes the section bar from the view tree, so the lookup returns null rather
        // than a hidden view.
        assertEquals(null, datalog.findViewById(R.id.datalog_actions));
        menu(datalog, R.id.datalog_menu_layout);
        assertTrue(datalog.findViewById(R.id.datalog_actions).isShown());
        // The bar leaves the play row free.
        Rect bar = bounds(datalog.findViewById(R.id.datalog_actions));
        assertTrue(!bar.isEmpty() && !Rect.intersects(bar, bounds(datalog.findViewById(R.id.log_play))) && !Rect.intersects(bar, bounds(seekBar)));
        saveSection(datalog, seekBar, "section2");
        assertTrue(((File) new LogLocation(AdapterType.HOBD, "section2.hlog", "-1").primary).exists());
    }

    /** On the shown section bar: marks a start and an end, saves, names the file and waits for the toast. */
    private static void saveSection(DatalogActivity datalog, SeekBar seekBar, String file) throws Exception {
        // The progress is set before each click so that the first click marks position 10 and the
        // second position 60.
        seekBar.setProgress(10);
        datalog.findViewById(R.id.datalog_action_import).performClick();
        seekBar.setProgress(60);
        datalog.findViewById(R.id.datalog_action_files).performClick();
        datalog.findViewById(R.id.datalog_action_share).performClick();
        // Idling lets the FileNameDialog fragment attach before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment name = (DialogFragment) datalog.getSupportFragmentManager().findFragmentByTag("FileNameDialog");
        ((EditText) name.getDialog().findViewById(R.id.fileNameEdit)).setText(file);
        ((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save runs off the main thread, and the toast is the only sign here that it has
        // finished.
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void logListLoadsExportsAndImports() throws Exception {
        // A second log named trip.hlog is written next to the current one, and it is the only row
        // the list is expected to show.
        record(new LogLocation(AdapterType.HOBD, "trip.hlog", "1"));
        DatalogActivity datalog = openDatalogScreen(DatalogFiles.current(CarProfileManager.profileId, AdapterType.HOBD));
        menu(datalog, R.id.datalog_menu_popup);
        DialogFragment list = (DialogFragment) datalog.getSupportFragmentManager().findFragmentByTag(ImportDialogFragment.class.getName());
        RecyclerView rows = list.getDialog().findViewById(R.id.file_list);
        // Without a measure and layout pass the RecyclerView binds no rows, and getChildCount
        // would be 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 800);
        assertEquals(1, rows.getChildCount());
        EditText row = rows.getChildAt(0).findViewById(R.id.shortname);
        assertEquals("trip", row.getText().toString());

        // A tap loads the log.
        AppHost.touch(row, 50);
        runUntil(() -> ((TextView) datalog.findViewById(R.id.datalog_name)).getText().length() > 0);
        assertEquals("trip.hlog", ((TextView) datalog.findViewById(R.id.datalog_name)).getText().toString());

        // A long press shows the row's actions; its export goes as far as the licence check.
        menu(datalog, R.id.datalog_menu_popup);
        // Opening the menu again shows a new list dialog, so both the fragment and its
        // RecyclerView are looked up again.
        list = (DialogFragment) datalog.getSupportFragmentManager().findFragmentByTag(ImportDialogFragment.class.getName());
        rows = list.getDialog().findViewById(R.id.file_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 800);
        AppHost.touch(rows.getChildAt(0).findViewById(R.id.shortname), 1000);
        rows.getChildAt(0).findViewById(R.id.button_export).performClick();
        AppHost.settle(app, service);
        DialogFragment export = (DialogFragment) datalog.getSupportFragmentManager().findFragmentByTag("dialogExport");
        ((Spinner) export.getDialog().findViewById(R.id.format)).setSelection(1);
        runUntil(() -> ((ExportDialogFragment) export).exporter != null);
        assertEquals(View.VISIBLE, export.getDialog().findViewById(R.id.export_options_section).getVisibility());
        ((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(app, service);
        DialogFragment message = (DialogFragment) datalog.getSupportFragmentManager().findFragmentByTag(net.melmeza.melmeza.gui.MessageDialog.class.getName());
        assertEquals(app.getString(R.string.export_needs_licence),
                ((TextView) message.getDialog().findViewById(android.R.id.message)).getText().toString());

        // Import: the picked .hlog is copied in under the name its header holds.
        File picked = new File(app.getCacheDir(), "picked.hlog");
        // The copy keeps the header of trip.hlog, so the import must resolve a clash with the file
        // that is already there.
        Files.copy(((File) new LogLocation(AdapterType.HOBD, "trip.hlog", "1").primary).toPath(), picked.toPath());
        list.getDialog().findViewById(R.id.button_choose).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(datalog).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
        // The picker is never shown; the result is delivered straight back with the picked file's
        // URI, as a document provider would return it.
        shadowOf(datalog).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.settle(app, service);
        // The name trip.hlog is taken, so the imported copy gets the (1) suffix; the list then
        // holds both rows.
        assertTrue(((File) new LogLocation(AdapterType.HOBD, "trip(1).hlog", "1").primary).exists());
        assertEquals(2, rows.getAdapter().getItemCount());
        // A picked log whose header name lacks the extension is imported under a new name.
        Obd1Base.forAdapter(AdapterType.HOBD).checkFile(picked, "trip");
        list.getDialog().findViewById(R.id.button_choose).performClick();
        asked = shadowOf(datalog).getNextStartedActivityForResult();
        shadowOf(datalog).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.settle(app, service);
        // The second import adds a third row instead of replacing an existing one.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /** Starts the app as AppHost does and declines Bluetooth twice, so the demo controls show. */
    private MainActivity startMainScreen() throws Exception {
        // Known start (earlier tests leave static state): the app's local broadcasts have no
        // receivers of earlier services, no poller runs, the adapter link is stopped and the ECU
        // link down, and no Bluetooth adapter is on or paired.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Clearing the library's singleton field makes the next LocalBroadcastManager.getInstance
        // build a fresh manager, dropping receivers registered by services of earlier tests.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // EcuManager.INSTANCE is shared across tests; pollers left in its listener list would keep
        // reacting to the connection changes submitted below.
        EcuManager.INSTANCE.listeners.removeIf(listener -> listener instanceof AbstractObdPoller);
        ScannerType.SCANNER.submit(ScannerType.SCANNER.newRequest(ConnectionState.STOPPED, null, Origin.current()));
        EcuManager.INSTANCE.submit(new EcuConnection(ConnectionState.DISCONNECTED, null, Origin.current()));
        BluetoothAdapter adapter = this.app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        // Bound before any activity is created, so that every settle in the launch loop has a
        // service to work with.
        this.service = AppHost.bindMainService(this.app);
        Intent intent = this.app.getPackageManager().getLaunchIntentForPackage(this.app.getPackageName());
        Activity activity = null;
        // Each settled Intent starts the next activity, from the launcher's entry onward, until
        // settling yields null.
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            // An activity that finishes inside onCreate is not taken further, and the previous
            // activity stays the current one.
            if (!controller.get().isFinishing()) {
                activity = controller.start().postCreate(null).resume().visible().get();
            }
            intent = AppHost.settle(this.app, this.service);
            if (intent == null && activity instanceof FirstLaunchActivity) {
                // The main looper's clock is moved 21 s forward before finish is tapped on the
                // first-launch screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
                activity.findViewById(R.id.btn_finish).performClick();
                intent = AppHost.settle(this.app, this.service);
            }
        }
        // The first refusal is followed by a tap on the navigation header and then a second
        // refusal, as the class comment on this helper requires.
        AppHost.refuseBluetooth(activity);
        AppHost.settle(this.app, this.service);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        AppHost.settle(this.app, this.service);
        AppHost.refuseBluetooth(activity);
        AppHost.settle(this.app, this.service);
        return (MainActivity) activity;
    }

    /**
     * Writes the given log with record() and binds a fresh service before the screen is built; it
     * returns only once the screen has loaded a gauge or the 20 s wait has run out.
     */
    private DatalogActivity openDatalogScreen(LogLocation recording) throws Exception {
        record(recording);
        this.service = AppHost.bindMainService(this.app);
        DatalogActivity datalog = Robolectric.buildActivity(DatalogActivity.class).setup().get();
        runUntil(() -> datalog.controller.getGauge() != null);
        return datalog;
    }

    /** Records 100 records of two engine bytes into the log, as a connection's live log does. */
    private static void record(LogLocation location) throws Exception {
        // A lambda cannot throw checked exceptions or assign a local, so the worker stores any
        // failure in this one-element array.
        Throwable[] failure = {null};
        Thread worker = new Thread(() -> {
            try {
                // Record fields 0 and 1 are mapped to memory bytes 16 and 17; only byte 16
                // changes, so field 1 stays 0 in every record.
                Obd1PacketCodec codec = new Obd1PacketCodec(new ByteMapping[]{new ByteMapping(0, 16), new ByteMapping(1, 17)}, (byte) 3, 2, new byte[256]);
                DatalogBuffer buffer = new DatalogBuffer(location, new MultiRoleHolder(Obd1Base.forAdapter(AdapterType.HOBD), CarProfileManager.profileId,
                        new PidBlock[]{codec}, AdapterType.HOBD, 23, false), Long.MAX_VALUE, false, new ObdRequest[0], new PidBlock[]{codec});
                byte[] memory = new byte[256];
                for (int i = 0; i < 100; i++) {
                    memory[16] = (byte) i;
                    Timestamp time = new Timestamp();
                    // Records are 40 ms apart, for example i = 99 gives 1,003,960 ms, so the 100
                    // records span 3.96 s.
                    time.millis = 1_000_000L + 40L * i;
                    buffer.writeBlock(time, codec, memory);
                }
                // Called once after all 100 writes, while still on the worker thread.
                buffer.swapBuffers(false);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        // join makes record() finish only after the worker has ended, so a caller can open the
        // file at once.
        worker.join();
        if (failure[0] != null) {
            // Wrapping the failure makes any worker error fail the calling test instead of being
            // lost with the thread.
            throw new AssertionError(failure[0]);
        }
    }

    /** Opens a log as the datalog screen's reader does. */
    private static DatalogGauge open(LogLocation location) throws Exception {
        try (java.io.FileInputStream in = new java.io.FileInputStream((File) location.primary)) {
            // The first byte of the file becomes the protocol key; on an empty file read() returns
            // -1, which the cast turns into (byte) 0xFF.
            return Obd1Base.forAdapter(AdapterType.HOBD).createGauge(new ProtocolKey(location, (byte) in.read()));
        }
    }

    /** Taps an item of the datalog screen's overflow menu. */
    private static void menu(Activity activity, int itemId) {
        activity.findViewById(R.id.ic_menu).performClick();
        // Idling lets the popup open, so that getLatestPopupWindow returns this menu.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Only an item with a matching id is clicked; if none matches, the menu just stays
            // open.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
            }
        }
        // Idling again lets the click's effects, such as a dialog or the section bar, appear
        // before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView at or below the view; a leaf that is not
     * a ListView skips the loop and returns null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app's worker threads run for about that long, with the main looper following. */
    private static void run(long millis) throws InterruptedException {
        // The time is taken in 100 ms steps, with any remainder rounded up: run(3000) takes 30
        // steps, and run(50) still takes one.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            // The sleep gives background threads real time, and idleFor moves the paused main
            // looper's clock by the same amount so posted UI work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs as above until the condition holds (at most 20 s). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 100 ms step; when the limit is reached the method
        // returns quietly, and the caller's assertions report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            run(100);
        }
    }

    /**
     * Screen coordinates are used so that views in different parents, such as the section bar and
     * the play row, can be compared directly.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The root view's rectangle is taken at the origin, so a view counts only if it lies whole
     * inside the window's width and height.
     */
    private static boolean onScreen(View view) {
        return new Rect(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight()).contains(bounds(view));
    }

    /**
     * A TextView counts only if all of its text is an optionally negative number other than zero:
     * "12.5" counts, while "0.0", "--" and "km/h" do not. Groups are searched child by child until
     * one matches.
     */
    private static boolean showsNonZeroValue(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.matches("-?[0-9.]+") && Double.parseDouble(text) != 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsNonZeroValue(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
