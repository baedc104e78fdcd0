/*
 * Opens the main activity as a returning user would and checks the tiles of the two side panes and
 * the colour picker reached by long-pressing a tile or the centre dial. Its static helpers are
 * shared with other test classes: useFirstProfile and skipHintTour write preferences that must be
 * in place before MainActivity is built. open calls both in that order, binds the service, builds
 * the activity and idles for a second. tileColours rereads the stored colour list on every call,
 * so it reflects whatever the picker saved.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.gauge.GaugeView;
import app.gauge.LeftGaugePane;
import app.gauge.RightGaugePane;
import app.gesture.*;
import app.profile.CarPreferenceFactory;
import app.profile.DefaultStringPreference;
import app.profile.ProtocolListPreference;
import app.profile.ProtocolSettings;
import app.profile.StringArrayLookup;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;

/**
 * The main screen's tiles and colours: 4 + 4 named tiles with colours that
 * parse, and the colour picker of a tile and of the centre dial.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDemoScreenTest {

    /**
     * Puts the profile of the app's first start in use, as a first start does in a new process.
     * CarProfileManager.profileId is static: when an earlier test's app left a profile in use,
     * this test's app took it for a selection and selected none.
     */
    public static void useFirstProfile(Context app) {
        // The first key the factory lists is taken as the profile of a first start; next throws
        // NoSuchElementException if it lists none.
        String profile = (String) new CarPreferenceFactory(app).keys.iterator().next();
        new Profile$PrefList(app).trySetValue(profile);
        // The value is written to the list preference before it is applied, so both agree on the
        // profile in use.
        CarProfileManager.applyProfile(app, profile);
    }

    /** Not a first run, and every step of the hint tour counts as done (it would cover the screen). */
    public static void skipHintTour(Context app) {
        // FALSE marks the app as not on a first run; each line after it marks one hint step done
        // with TRUE.
        new EnabledPreference(app).trySetValue(Boolean.FALSE);
        new ReminderTask(app).trySetValue(Boolean.TRUE);
        new PulseHintAction(app).trySetValue(Boolean.TRUE);
        new GaugeSelectAction(app).trySetValue(Boolean.TRUE);
        new GaugeSwitchAction(app).trySetValue(Boolean.TRUE);
        new SlideInAction(app).trySetValue(Boolean.TRUE);
        new ShowHintStep(app).trySetValue(Boolean.TRUE);
        new LongClickStep(app).trySetValue(Boolean.TRUE);
        new TranslateXStep(app).trySetValue(Boolean.TRUE);
        new TranslateYStep(app).trySetValue(Boolean.TRUE);
    }

    /** The main screen after the welcome screen and the hint tour, as a returning user sees it. */
    public static MainActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        useFirstProfile(app);
        skipHintTour(app);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume; the one-second idle lets the
        // work it posted run before the caller looks at views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The colours that MainGauges gives the tiles, by tile index. */
    static String[] tileColours(Context context) {
        // The settings are read for the static CarProfileManager.profileId, so the colours follow
        // whichever profile is in use.
        ProtocolSettings settings = new ProtocolSettings(context, CarProfileManager.profileId);
        // names gives the stored colour strings, which the tests index with GaugeView.getIndex.
        return new ProtocolListPreference(settings, R.string.key_profile_gauge_color, new StringArrayLookup(context, settings)).names();
    }

    @Test
    public void sidePanesShowFourNamedTilesEachWithColours() {
        MainActivity activity = open();
        String[] colours = tileColours(activity);
        ArrayList<String> names = new ArrayList<>();
        // Both pane constants are used as view ids here: the left pane first, then the right.
        for (int id : new int[]{LeftGaugePane.DEFAULT_STYLE, RightGaugePane.ALT_STYLE}) {
            ViewGroup pane = activity.findViewById(id);
            // Each pane holds exactly four tiles, so names collects eight entries, left pane
            // first.
            assertEquals(4, pane.getChildCount());
            for (int i = 0; i < 4; i++) {
                GaugeView tile = (GaugeView) pane.getChildAt(i);
                names.add(tile.getParameter().name2);
                // parseColor throws IllegalArgumentException on a string it cannot read, which
                // fails the test; its result is not used.
                Color.parseColor(colours[tile.getIndex()]);
            }
        }
        // The expected order is the name2 of each tile: the first four from the left pane, the
        // last four from the right.
        assertEquals(Arrays.asList("BAT", "IGN$ADV", "INJ$DUR", "INJ$DC", "O2S$FTST", "O2S", "FL$SS", "MAP$CLV"), names);
    }

    /** Long-presses view, picks the menu's first item, types each text in turn and taps OK. */
    static void pickColour(MainActivity activity, View view, String... texts) {
        view.performLongClick();
        ShadowLooper.idleMainLooper();
        // The test relies on item 0 of the long-press menu being the colour choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ColorPickDialogFragment");
        EditText hex = picker.requireDialog().findViewById(R.id.dialogColorPickHex);
        for (String text : texts) {
            hex.setText(text);
            // Each text is submitted through the editor action before the next is typed, so a
            // refused entry is handled before a later one is tried.
            hex.onEditorAction(6);
        }
        ((AlertDialog) picker.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTileTakesAValidColourAndRefusesAnInvalidOne() {
        MainActivity activity = open();
        // Tile 1 of the right pane is used, and its colour is read back through the tile's own
        // index, not its position in the pane.
        GaugeView tile = (GaugeView) ((ViewGroup) activity.findViewById(RightGaugePane.ALT_STYLE)).getChildAt(1);
        pickColour(activity, tile, "zz12");
        // zz12 is refused with the help_color_input toast, and the stored colour stays at #FF9800.
        assertEquals(activity.getString(R.string.help_color_input), ShadowToast.getTextOfLatestToast());
        assertEquals("#FF9800", tileColours(activity)[tile.getIndex()]);

        // A refused text followed by a valid one in the same dialog shows that the refusal does
        // not block the later entry.
        pickColour(activity, tile, "zz12", "#00ff00");
        assertEquals("#00ff00", tileColours(activity)[tile.getIndex()]);
    }

    @Test
    public void theDialTakesATextColour() {
        MainActivity activity = open();
        pickColour(activity, activity.findViewById(GaugePane.ID_ROOT), "#123456");
        // The dial's text colour is stored in DefaultStringPreference under the profile in use,
        // not in the tile colour list.
        assertEquals("#123456", new DefaultStringPreference(activity, CarProfileManager.profileId).getValue());
    }
}
