/*
 * Adds the floating buttons and their ad slot to MainActivity's pane layout at most once, and only
 * when the current car profile has no icon value set. Any other context is ignored.
 */
package net.melmeza.melmeza.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import banner.AdContainer;

import app.auth.ActionClickListener;

import app.profile.ProfileStringPrefWithIcon;

import app.ui.util.UiUtils;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.EvaluationMode$Impl;

public abstract class FloatingButtons {

    public static void addFloatingButtons(Context context) {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            PaneLayout paneLayout = activity.paneLayout;
            // A view with the floatingButtons id already in the pane means the buttons were added
            // earlier, so a repeated call returns here.
            if (paneLayout.findViewById(R.id.floatingButtons) != null) {
                return;
            }
            ProfileStringPrefWithIcon iconPreference =
                    new ProfileStringPrefWithIcon(activity, CarProfileManager.profileId);
            // getValue is cast to String and dereferenced, so the preference must yield a non-null
            // string.
            if (((String) iconPreference.getValue()).isEmpty()) {
                View floatingButtons = View.inflate(activity, R.layout.floating_buttons, null);
                FloatingActionButton b1 = floatingButtons.findViewById(R.id.b_1);
                UiUtils.tintIcon(b1, android.R.color.holo_red_dark);
                b1.setOnClickListener(new ActionClickListener(9));
                FloatingActionButton b2 = floatingButtons.findViewById(R.id.b_2);
                UiUtils.tintIcon(b2, android.R.color.holo_purple);
                b2.setOnClickListener(new ActionClickListener(10));
                View b3 = floatingButtons.findViewById(R.id.b_3);
                b3.setOnClickListener(new ActionClickListener(11));
                b3.setSelected(true);
                // The buttons view is attached before the two constructors below, which both
                // receive it. Their resulting objects are not stored here.
                paneLayout.addView(floatingButtons);
                new EvaluationMode$Impl(activity, paneLayout, floatingButtons, b2);
                new AdContainer(activity, (ViewGroup) floatingButtons.findViewById(R.id.ad));
            }
        }
    }
}
