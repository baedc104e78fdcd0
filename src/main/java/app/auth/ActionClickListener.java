/*
 * Handles view clicks on the main screens, with kind choosing the action: opening the account
 * confirmation, fuel or trouble-code dialogs, showing toasts and message dialogs, disconnecting or
 * else running a task behind an optional full-screen ad, and toggling a text view between a short
 * and a full form.
 */
package app.auth;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.adview.FullScreenAd;
import app.ads.AdsState;
import app.maps.loader.MapsHelper;
import app.dtc.DtcDialog;
import app.fuel.dialog.FuelDialog;
import app.graphics.ColorUtils;
import app.fuel.MainActivityTask;
import app.gesture.ActivityTask;
import signal.SignalLevel;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;
import test.Polling;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity activity = MainActivity.getInstance();
                Objects.requireNonNull(activity);
                // The back press is dispatched before ConfirmDialog opens; its json argument is
                // the stored account preference parsed and re-serialised, which
                // AccountDialogClickListener kind 9 reads for the provider.
                activity.getOnBackPressedDispatcher().onBackPressed();
                Bundle bun = new Bundle(1);
                bun.putString("json", SafeJsonObject.parseOrEmpty((String) new AccountPreference(MapsHelper.app).getValue()).toString());
                com.bumptech.glide.c_2.n(activity, ConfirmDialog.class, bun);
                return;
            case 1:
                // Only acts when Polling.priority is LOW; at any other level the click does nothing.
                if (Polling.priority == SignalLevel.LOW) {
                    FragmentActivity host = ColorUtils.findActivity(view);
                    if (host != null) {
                        CarProfileManager.requireProfile(host, new ActivityTask(host, 0));
                    }
                }
                return;
            case 2:
                MainActivity ctx5 = (MainActivity) view.getContext();
                Bundle bun2 = new Bundle();
                bun2.putBoolean("fuelDialogLaunchSource", true);
                com.bumptech.glide.c_2.n(ctx5, FuelDialog.class, bun2);
                return;
            case 3:
                com.bumptech.glide.c_2.n((MainActivity) view.getContext(), DtcDialog.class, null);
                return;
            case 4:
                // Clearing then setting selected forces a state change even when the view is
                // already selected.
                view.setSelected(false);
                view.setSelected(true);
                return;
            case 5:
                UiUtils.toastResource(2131952089, false);
                return;
            case 6:
                Context contxt = view.getContext();
                com.bumptech.glide.d_2.p(contxt, contxt.getString(2131951747));
                return;
            case 7:
                // Kind 7 does nothing; kinds 7 and 8 break out of the switch, which ends the
                // method like a return.
                break;
            case 8:
                SettingsActivity.DashAccelFragment.clearSpeedInput(view);
                break;
            case 9:
                Context ctx = view.getContext();
                com.bumptech.glide.d_2.p(ctx, ctx.getString(2131951765));
                return;
            case 10:
                MainActivity ctx3 = (MainActivity) view.getContext();
                // With a live connection the click only disconnects; otherwise task 6 runs, after
                // a loaded full-screen ad is closed, or at once when there is no ad state or
                // loaded ad.
                if (ctx3.connection != null) {
                    ctx3.disconnect(false);
                    return;
                }
                Runnable onClose = new MainActivityTask(ctx3, 6);
                AdsState state = AdsState.instance;
                if (state != null) {
                    com.google.ads.mediation.d_2 loader = (com.google.ads.mediation.d_2) state.adLoader;
                    FullScreenAd ad = (FullScreenAd) loader.b;
                    if (ad != null) {
                        // Run the task once the ad has been closed.
                        loader.c = onClose;
                        ad.show(ctx3);
                        return;
                    }
                }
                onClose.run();
                return;
            case 11:
                FragmentActivity host2 = ColorUtils.findActivity(view);
                // The ads status is shown only when AdsState has an instance.
                if (host2 != null && AdsState.instance != null) {
                    MessageDialog.showMessage(host2, AdsState.statusMessage(host2));
                }
                return;
            case 12:
                FragmentActivity ctx4 = (FragmentActivity) view.getContext();
                MessageDialog.showMessage(ctx4, ctx4.getString(2131952086));
                return;
            case 13:
                com.bumptech.glide.d_2.o(view.getContext());
                return;
            // Reached for kind 14 and any other unlisted value; the view must be a TextView and
            // the string must contain a line break, since substring uses its index.
            default:
                Resources res = view.getContext().getResources();
                TextView field = (TextView) view;
                String text = res.getString(2131952341);
                // Toggles between the first line only and the full text.
                if (view.getTag() == null) {
                    field.setText(text.substring(0, text.indexOf("\n")) + "\n\n(" + res.getString(2131952156) + ")");
                    field.setTag(Boolean.TRUE);
                } else {
                    field.setText(text);
                    field.setTag(null);
                }
                return;
        }
    }
}
