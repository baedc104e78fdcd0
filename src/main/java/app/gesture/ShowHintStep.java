/*
 * Menu step that finds the container ModeSwitcher and shows a mode-0 GestureHintItem over it,
 * passing the same switcher as both the hinted view and the gesture target.
 */
package app.gesture;

import android.content.Context;

import app.sensors.Modes;
import app.sensors.ModeSwitcher;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class ShowHintStep extends MenuActionBase {
    public ShowHintStep(Context context) {
        super(context, 2131952559);
    }

    @Override
    public final void apply3(MainActivity statefulActivity, r_2 holder) {
        ModeSwitcher view = (ModeSwitcher) statefulActivity.paneLayout.findViewById(Modes.CONTAINER_ID);
        new GestureHintItem(statefulActivity, holder, view, view).show();
    }
}
