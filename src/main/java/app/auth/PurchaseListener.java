/*
 * Turns the billing result and a Task result into the flow's next step. onPurchase saves or clears
 * purchase fields in the session's auth data, then continues at step 3 or step 6. onComplete
 * continues at step 8 on success or step 5 on failure.
 */
package app.auth;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class PurchaseListener implements PurchaseCallback, OnCompleteListener {

    public final AuthFlowFragment fragment;

    public PurchaseListener(AuthFlowFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPurchase(AccountRecord result) {
        AuthFlowFragment flow = this.fragment;

        BluetoothSession flowState = flow.getFlowState();
        TokenHolder profile = flowState.getAuthInfo();
        int error_code = result.errorCode;
        String purchase_token = result.title;

        Bundle bundle = (Bundle) flowState.bundle;
        // "google_play" is false only for error 3; step 6 uses it for special devices to choose
        // between the account dialog and a retry.
        bundle.putBoolean("google_play", error_code != 3);

        int taskId = 3;
        // Error 0 with a token saves the purchase. A "statePending" state is saved and
        // BillingDialog shown, which stops the flow here. Error 0 without a token clears all four
        // purchase fields.
        if (error_code == 0) {
            SafeJsonObject store = profile.store;
            if (purchase_token != null) {
                String purchase_state = result.message;
                Objects.requireNonNull(purchase_state);
                String purchase_order_id = result.detail;
                profile.savePurchase(purchase_token, purchase_state, purchase_order_id);
                if ("statePending".equals(purchase_state)) {
                    flowState.saveAuthData(store.toString());
                    BillingDialog.show(flow);
                    return;
                }
            } else {
                store.remove("purchase_token");
                store.remove("purchase_state");
                store.remove("purchase_order_id");
                store.remove("purchase_time");
            }
            flowState.saveAuthData(store.toString());
        } else if (error_code != 3 && error_code != 0) {
            // Other errors, except 3, stop on BillingDialog when the stored purchase is pending;
            // otherwise they set the purchase button label.
            if ("statePending".equals(profile.getString("purchase_state"))) {
                BillingDialog.show(flow);
                return;
            }
            bundle.putInt("purchaseButton", R.string.addon_purchase);
        }

        // Step 6 runs only when email, id and id token are all in the bundle; otherwise step 3,
        // the Play services check, runs. Example: error 3 with all three keys goes straight to
        // step 6.
        String[] keys = {"accEmail", "accId", "accIdToken"};
        boolean authDataPresent = true;
        for (String key : keys) {
            authDataPresent &= bundle.getString(key) != null;
        }
        if (authDataPresent) taskId = 6;

        flow.advanceTask(taskId);
    }

    @Override
    public void onComplete(Task task) {
        // Step 8 shows the reauth dialog; step 5 resets the provider account.
        fragment.advanceTask(task.isSuccessful() ? 8 : 5);
    }
}
