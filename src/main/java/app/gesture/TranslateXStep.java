/*
 * Menu step that makes long presses on the container ModeSwitcher be consumed with no action, then
 * shows a TouchHintOverlay on that switcher for the "TranslationX" property, passing the step
 * object itself to the overlay.
 */
package app.gesture;

import android.content.Context;

import app.sensors.Modes;
import app.sensors.ModeSwitcher;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class TranslateXStep extends SimpleAction {
    public TranslateXStep(Context context) {
        super(context, 2131952561);
    }

    @Override
    public final void apply3(MainActivity statefulActivity, r_2 holder) {
        ModeSwitcher view = (ModeSwitcher) statefulActivity.paneLayout.findViewById(Modes.CONTAINER_ID);
        view.setOnLongClickListener(new LongClickAction(1));
        new TouchHintOverlay(this, statefulActivity, holder, view, "TranslationX", view).show();
    }
}
