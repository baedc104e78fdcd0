/*
 * Handles dialog clicks that move the account flow on, with kind choosing the branch: kind 0
 * resets the account through its provider, kind 1 fires a PendingIntent stored in the flow bundle,
 * and any other kind reruns the saved task. data and owner carry the flow state and fragment that
 * each branch reads or drives.
 */
package app.auth;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Objects;

import app.maps.loader.MapsHelper;
import app.display.GaugeLayoutHelper;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class TaskClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AuthFlowFragment owner;
    public final BluetoothSession data;

    public TaskClickListener(AuthFlowFragment owner, BluetoothSession data) {
        // This constructor always takes the rerun-task branch.
        kind = 2;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                BluetoothSession data = this.data;
                String providerId = ((Bundle) data.bundle).getString("accProvider");
                // Lookup order: accProvider in the flow bundle, then provider in the stored
                // account JSON with empty taken as none, then GOOGLE if the google flag is set,
                // otherwise FIREBASE_EMAIL_PASSWORD.
                if (providerId == null) {
                    String provValue = SafeJsonObject.parseOrEmpty((String) new AccountPreference(MapsHelper.app).getValue()).optString("provider");
                    providerId = provValue.isEmpty() ? null : provValue;
                    if (providerId == null) {
                        providerId = data.hasFlag("google") ? "GOOGLE" : "FIREBASE_EMAIL_PASSWORD";
                    }
                }
                GaugeLayoutHelper pod = AuthProviderFactory.createProvider(providerId);
                AuthFlowFragment owner = this.owner;
                pod.initView(owner.getSafeContext());
                BluetoothSession session = owner.getFlowState();
                Bundle bundle = (Bundle) session.bundle;
                // Cached account keys are removed and task 4 saved before onBind hands the
                // fragment to the provider.
                bundle.remove("accEmail");
                bundle.remove("accId");
                bundle.remove("accIdToken");
                session.saveTaskId(4);
                pod.onBind(owner);
                return;
            case 1:
                AuthFlowFragment owner2 = this.owner;
                PendingIntent pendingIntent = (PendingIntent) ((Bundle) this.data.bundle).getParcelable("intent");
                Objects.requireNonNull(pendingIntent);
                try {
                    // A cancelled intent resumes the flow instead of clearing it.
                    pendingIntent.send();
                    owner2.clearStarted();
                    return;
                } catch (PendingIntent.CanceledException e) {
                    owner2.resumeTask();
                    return;
                }
            default:
                Bundle bundle2 = (Bundle) this.data.bundle;
                // The google flag is cleared before task_id, default 0, runs again.
                bundle2.putBoolean("google", false);
                this.owner.advanceTask(bundle2.getInt("task_id", 0));
                return;
        }
    }

    public TaskClickListener(BluetoothSession data, AuthFlowFragment owner, int kind) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
    }
}
