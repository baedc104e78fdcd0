/*
 * Menu step that clears the trip id on the container ModeSwitcher, installs a long-press listener
 * that does not consume presses, and shows a mode-0 SwipeHintItem, whose dismissal swaps in the
 * type-2 long-press listener.
 */
package app.gesture;

import android.content.Context;

import app.sensors.Modes;
import app.sensors.ModeSwitcher;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class LongClickStep extends MenuActionBase {
    public LongClickStep(Context context) {
        super(context, 2131952560);
    }

    @Override
    public final void apply3(MainActivity statefulActivity, r_2 holder) {
        int containerId = Modes.CONTAINER_ID;
        ModeSwitcher view = (ModeSwitcher) statefulActivity.paneLayout.findViewById(containerId);
        view.setTripId(null);
        view.setOnLongClickListener(new LongClickAction(0));
        new SwipeHintItem(statefulActivity, holder, containerId, view).show();
    }
}
