/*
 * On click, starts SettingsActivity from the host fragment's context with an action string that
 * selects the screen it opens.
 */
package net.melmeza.melmeza.gauge;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.melmeza.melmeza.activity.SettingsActivity;

/**
 * Opens the ECU protocol settings from the parameter dialog.
 */
public final class OpenSettingsClickListener implements View.OnClickListener {
    public final Fragment host;

    public OpenSettingsClickListener(Fragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // requireContext throws IllegalStateException when the fragment is not attached, so a
        // click after detaching fails here.
        Intent intent = new Intent(this.host.requireContext(), SettingsActivity.class);
        intent.setAction("net.melmeza.melmeza.actionParProtocolCfg");
        this.host.startActivity(intent);
    }
}
