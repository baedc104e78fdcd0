/*
 * Builds the main screen's hint tour. It creates every step in a fixed order, then drops the steps
 * already completed unless a full replay is asked for.
 */
package app.menu;

import java.util.ArrayList;

import app.gesture.GaugeSelectAction;
import app.gesture.GaugeSwitchAction;
import app.gesture.LongClickStep;
import app.gesture.MenuActionBase;
import app.gesture.PulseHintAction;
import app.gesture.ReminderTask;
import app.gesture.ShowHintStep;
import app.gesture.SlideInAction;
import app.gesture.TranslateXStep;
import app.gesture.TranslateYStep;
import net.melmeza.melmeza.activity.MainActivity;

/**
 * The steps of the main screen's hint tour, in the order they are shown: the offer of the tour,
 * the drawer button, zooming and switching a tile, the centre pane, then the mode switcher's
 * gestures. Each step stores whether it is done.
 */
public final class AppStateHelper {
    private AppStateHelper() {
    }

    /**
     * Every step when all is true, else only the steps not done yet.
     */
    public static ArrayList collectActions(MainActivity activity, boolean all) {
        // The array order is the tour order, and the returned list keeps that order.
        MenuActionBase[] steps = {
                new ReminderTask(activity), new PulseHintAction(activity), new GaugeSelectAction(activity),
                new GaugeSwitchAction(activity), new SlideInAction(activity), new ShowHintStep(activity),
                new LongClickStep(activity), new TranslateXStep(activity), new TranslateYStep(activity)};
        ArrayList actions = new ArrayList();
        for (MenuActionBase step : steps) {
            // getValue is read as a Boolean done flag. With all false, a step whose value is true
            // is skipped, so an empty list means every step is done.
            if (all || !(Boolean) step.getValue()) {
                actions.add(step);
            }
        }
        return actions;
    }
}
