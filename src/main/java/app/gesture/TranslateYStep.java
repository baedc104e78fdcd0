/*
 * Same flow as TranslateXStep but for "TranslationY": long presses on the container ModeSwitcher
 * are consumed with no action while a TouchHintOverlay is shown, and onPrepared additionally shows
 * a message dialog.
 */
package app.gesture;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

import app.sensors.Modes;
import app.sensors.ModeSwitcher;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.MessageDialog;

public class TranslateYStep extends SimpleAction {
    public TranslateYStep(Context context) {
        super(context, 2131952562);
    }

    @Override
    public final void apply3(MainActivity statefulActivity, r_2 holder) {
        ModeSwitcher view = (ModeSwitcher) statefulActivity.paneLayout.findViewById(Modes.CONTAINER_ID);
        view.setOnLongClickListener(new LongClickAction(1));
        new TouchHintOverlay(this, statefulActivity, holder, view, "TranslationY", view).show();
    }

    @Override
    public final void onPrepared(r_2 holder) {
        // holder.d holds a WeakReference to the activity; if it has been cleared, no message is
        // shown. The message formats one string with two others joined by "/" and a third.
        MainActivity mainActivity = (MainActivity) ((WeakReference) holder.d).get();
        if (mainActivity != null) {
            Resources resources = mainActivity.getResources();
            MessageDialog.showMessage(mainActivity, resources.getString(2131952155, resources.getString(2131953046) + "/" + resources.getString(2131953047), resources.getString(2131953048)));
        }
    }
}
