/*
 * Builds a dialog of car action rows, wires each row's button to a MenuClickListener or an
 * ActionClickListener, and keeps the rows in step with ObdStateMachine. createBuilder inflates
 * dialogView, fills the rows through addRow, removes some rows when the host activity shows a
 * secondaryPane, registers the dialog as a listener and posts the current LevelEvent. onEvent
 * posts each later event the same way, and onDismiss unregisters. Every LevelEvent reaches the
 * rows through a SwitchRunnable with code 2 run on the UI thread.
 */
package app.preferences.dialog;

import app.ui.tasks.SwitchRunnable;

import app.ui.util.UiUtils;

import app.main.AdapterType;

import app.main.ObdStateMachine;

import signal.SignalListener;
import signal.LevelEvent;

import timing.Timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.NegativeButtonDialog;

/**
 * Dialog of car action buttons. It registers itself with ObdStateMachine so its rows can be
 * updated from its level events.
 */
public class CarActionsDialog
        extends NegativeButtonDialog
        implements SignalListener {

    /**
     * Set by createBuilder; addRow reads it, so addRow works only after the layout has been
     * inflated.
     */
    public View dialogView;

    @Override
    public final void onEvent(Object obj) {
        // When the fragment is detached, getActivity returns null and the event is dropped rather
        // than applied to the rows.
        LevelEvent state = (LevelEvent) obj;
        Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new SwitchRunnable(2, this, state));
        }
    }

    @Override
    public final void onDismiss(final DialogInterface di) {
        super.onDismiss(di);
        // Unregistering here stops ObdStateMachine from delivering events to a dialog that is no
        // longer shown.
        ObdStateMachine.INSTANCE.removeListener(this);
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        FragmentActivity activity = requireActivity();
        dialogView = View.inflate(activity, R.layout.dialog_car_actions, null);


        addRow(R.id.buttonRow1, R.string.title_show_payloads, R.drawable.ic_outline_code_24, android.R.color.holo_orange_dark, new MenuClickListener(this, 1));
        // The second row's label depends on the adapter: the protocol title for HOBD or ELM327,
        // the capability title for any other adapter.
        addRow(R.id.buttonRow2, AdapterType.current == AdapterType.HOBD || AdapterType.current == AdapterType.OBD2$ELM327
                        ? R.string.title_show_protocol : R.string.title_show_capability,
                R.drawable.ic_outline_lock_open_24, android.R.color.holo_orange_dark, new MenuClickListener(this, 2));
        // ActionClickListener codes 0, 1, 2 and 3 used by these rows become NavigationRunnable
        // indices 3, 1, 2 and 0.
        addRow(R.id.buttonRow4, R.string.title_show_vin, R.drawable.ic_outline_directions_car_24, android.R.color.holo_green_light, new ActionClickListener(this, activity, 0));
        addRow(R.id.buttonRow5, R.string.action_actual, R.drawable.ic_outline_settings_input_component_24, android.R.color.holo_green_light, new ActionClickListener(this, activity, 1));
        addRow(R.id.buttonRow6, R.string.action_reset_command, R.drawable.ic_outline_history_24, R.color.purple_500, new MenuClickListener(this, 3));
        addRow(R.id.buttonRow7, R.string.action_clear, R.drawable.ic_outline_cleaning_services_24, R.color.purple_500, new ActionClickListener(this, activity, 2));
        addRow(R.id.buttonRow9, R.string.action_clear_connect, R.drawable.ic_outline_delete_outline_24, android.R.color.holo_red_dark, new MenuClickListener(this, 4));
        addRow(R.id.buttonRow10, R.string.action_clear_dtc, R.drawable.ic_outline_report_proble_24, android.R.color.holo_red_dark, new MenuClickListener(this, 5));
        addRow(R.id.buttonRowMemory, R.string.action_clear_memory, R.drawable.ic_outline_restore_24, android.R.color.holo_blue_dark, new ActionClickListener(this, activity, 3));

        // The history row is only shown when the activity lacks this view; otherwise these rows are removed
        if (activity.findViewById(R.id.secondaryPane) == null) {
            addRow(R.id.buttonRow0, R.string.action_history, R.drawable.ic_display_24dp, android.R.color.holo_purple, new MenuClickListener(this, 0));
        } else {
            // The do-while runs its body before the first check, which is fine because the array
            // always holds three ids; each view is detached from its own parent.
            int i = 0;
            int[] buttons = new int[]{
                    R.id.buttonRow0,
                    R.id.actualButton,
                    R.id.clearMemoryButton
            };
            do {
                View v = dialogView.findViewById(buttons[i]);
                ((ViewGroup) v.getParent()).removeView(v);
            } while (++i < buttons.length);
        }

        // Registering before reading the current state means an event fired between the two steps
        // still reaches the dialog.
        ObdStateMachine.INSTANCE.addListener(this);
        // Seeds the rows with the state at the current time, so they are filled in without waiting
        // for the next event.
        LevelEvent state = ObdStateMachine.INSTANCE.eventAt(Timestamp.now());
        Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new SwitchRunnable(2, this, state));
        }

        return super.createBuilder().setView(dialogView);
    }

    /**
     * buttonRow is the id of a row container in dialogView, and its dialogTextView and
     * button_backup children are looked up inside it; title, icon and tint are resource ids, and
     * tint is applied through UiUtils.tintIcon.
     */
    public final void addRow(int buttonRow, int title, int icon, int tint, View.OnClickListener onClickListener) {
        View v = dialogView.findViewById(buttonRow);

        TextView title1 = v.findViewById(R.id.dialogTextView);
        title1.setText(title);

        FloatingActionButton button = v.findViewById(R.id.button_backup);

        button.setOnClickListener(onClickListener);
        button.setImageDrawable(ContextCompat.getDrawable(this.requireContext(), icon));
        UiUtils.tintIcon(button, tint);
    }

}
