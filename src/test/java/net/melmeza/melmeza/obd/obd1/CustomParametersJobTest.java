/*
 * Drives the OBD1 protocol settings screen of a freshly created HOBD car through Robolectric's
 * main looper. The helper open() binds the main service, applies a new profile and opens
 * SettingsActivity by its action, closing the opening note. choices() taps address 2 in the table
 * fragment in frame_dynamic, and define() uses that address's dialog to open the editor, name a
 * definition and save it. The tests then read stored definitions through
 * ObdSettingPreference.getEntries and the rows shown under each address group. After each click,
 * idleMainLooper runs the posted work before the next lookup.
 */
package net.melmeza.melmeza.obd.obd1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import app.main.AdapterType;
import app.profile.CarPreferenceFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Custom OBD1 parameters (vehicle job 9), from Settings > Car > ECU > Protocol: one is defined in
 * the editor that "Define parameters" opens, the export stops at the licence check, and a .hpar
 * file with two definitions is imported; all three are stored and listed under their addresses.
 * A definition is deleted through its popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomParametersJobTest {

    /** The protocol screen (Settings > Car > ECU > Protocol) of a new HOBD car, its note closed. */
    private static SettingsActivity open(Application app) {
        // The main service is bound before the activity starts.
        AppHost.bindMainService(app);
        AdapterType.current = AdapterType.HOBD;
        // A newly added profile is applied, so no definitions exist before the test adds them.
        CarProfileManager.applyProfile(app, new CarPreferenceFactory(app).add("Civic"));
        Intent intent = new Intent(app, SettingsActivity.class).setAction("net.melmeza.melmeza.actionParProtocolCfg");
        // setup() takes the activity through its start-up lifecycle before the looper is idled.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling runs posted work, so the note's MessageDialog fragment is present when looked up
        // by its tag.
        ShadowLooper.idleMainLooper();
        // The screen opens with its note; the user taps OK.
        ((AlertDialog) ((MessageDialog) settings.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName()))
                .requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settings;
    }

    /** Taps address 2 and returns its choices. */
    private static ParamChoiceDialogFragment choices(SettingsActivity settings) {
        ((Obd1ProtocolUserConfig$FragmentTable) settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic)).groups.get(2).performClick();
        // The click opens the choices dialog on a post, so the looper must run before the fragment
        // can be found by its class-name tag.
        ShadowLooper.idleMainLooper();
        return (ParamChoiceDialogFragment) settings.getSupportFragmentManager().findFragmentByTag(ParamChoiceDialogFragment.class.getName());
    }

    /** Define: the address's choices, "Define parameters", a name, the editor's OK (shown). */
    private static void define(SettingsActivity settings, String name) {
        choices(settings).requireDialog().findViewById(R.id.method).performClick();
        ShadowLooper.idleMainLooper();
        Fragment editor = settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic);
        // The editor replaces the table in the same container, frame_dynamic.
        assertTrue(editor instanceof Obd1ConfigFragment);
        ((EditText) editor.requireView().findViewById(R.id.param_name_edit_text)).setText(name);
        TextView save = editor.requireView().findViewById(R.id.void_fft_test);
        // The save row is checked as shown and labelled OK, so the click below is the one a user
        // could make.
        assertTrue(save.isShown());
        assertEquals("OK", save.getText().toString());
        save.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void parameterDefinedExportGatedAndTwoImported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = open(app);
        define(settings, "Boost");

        // Export: without the adapter's licence the app says so and asks for no file.
        Menu menu = ((Toolbar) settings.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // Feature id 0 with the toolbar's own menu item calls the same path as a tap on Export.
        settings.onMenuItemSelected(0, menu.findItem(R.id.action_export));
        ShadowLooper.idleMainLooper();
        // No activity was started for a result, so no file picker was asked for.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        MessageDialog message = (MessageDialog) settings.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName());
        assertEquals(settings.getString(R.string.export_needs_licence),
                ((TextView) message.requireDialog().findViewById(android.R.id.message)).getText().toString());

        // Import a file of the exporter's format: 0, the 50-byte tag, the JSON text's length, JSON.
        byte[] json = "[{\"nam\":\"Knock\",\"adr\":2,\"pid\":2},{\"nam\":\"Wideband\",\"adr\":16,\"pid\":16}]".getBytes();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A leading 0 byte, as the comment above describes.
        bytes.write(0);
        // The tag is padded with zero bytes to exactly 50.
        bytes.write(Arrays.copyOf("MELMEZA-USER-PARAMS".getBytes(), 50));
        // ByteBuffer writes big-endian by default, so the length is four bytes, most significant
        // first.
        bytes.write(ByteBuffer.allocate(4).putInt(json.length).array());
        bytes.write(json);
        File file = new File(app.getCacheDir(), "two.hpar");
        Files.write(file.toPath(), bytes.toByteArray());
        Obd1ProtocolUserConfig$FragmentTable table = (Obd1ProtocolUserConfig$FragmentTable) settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic);
        settings.onMenuItemSelected(0, menu.findItem(R.id.action_import));
        ShadowLooper.idleMainLooper();
        // Import asks for a file with a started-for-result intent, which is answered below with
        // the file's URI.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();

        // Three entries: Boost from the editor plus the two imported.
        assertEquals(3, new ObdSettingPreference(app, AdapterType.HOBD).getEntries(null, true).length);
        // Address 2 shows "@02"; the suffixes _0 and _1 tell its two definitions apart, Boost
        // having been defined first.
        assertEquals("Knock (@02_1) Boost (@02_0)", listed(table.groups.get(2)));
        // Address 16 is listed as "@10", its hex form.
        assertEquals("Wideband (@10_2)", listed(table.groups.get(16)));
    }

    @Test
    public void definitionDeletedThroughItsPopup() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = open(app);
        define(settings, "Knock");
        // The definition's popup: Delete, and OK on "Remove Knock (@02_0)?".
        ((ViewGroup) choices(settings).requireDialog().findViewById(R.id.user_list)).getChildAt(0).performClick();
        // The definition's popup is a PopupWindow, reached through the application's shadow rather
        // than the fragment manager.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_delete_param).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove Knock (@02_0)?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // With the last definition removed, getEntries returns null rather than an empty array.
        assertNull(new ObdSettingPreference(app, AdapterType.HOBD).getEntries(null, true));
        // The choices dialog is closed after the delete.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(ParamChoiceDialogFragment.class.getName()));
        assertEquals("", listed(((Obd1ProtocolUserConfig$FragmentTable) settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic)).groups.get(2)));
    }

    /** The definitions listed in an address's group, after its header. */
    private static String listed(ViewGroup group) {
        StringBuilder names = new StringBuilder();
        // Child 0 is the group's header, so counting starts at 1. An address with no definitions
        // gives "".
        for (int i = 1; i < group.getChildCount(); i++) {
            // Names are joined with single spaces, none before the first.
            names.append(i > 1 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return names.toString();
    }
}
