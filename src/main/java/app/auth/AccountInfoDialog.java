/*
 * Builds the sign-in flow's account dialog from the flow state's Bluetooth device, cached email
 * and AuthInfo store, choosing its HTML text and buttons by whether the store's ids array is
 * empty, holds the single entry "-", or lists plans. A free-trial row appears only when the
 * account id is not in trials and an email is present. TrialDialog and PasswordResetDialog are
 * confirmations reached from its buttons through DialogButtonListener, and their positive buttons
 * send a ParamRequest with ACC_TRIAL or ACC_LINK as the action.
 */
package app.auth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Objects;

import flags.ArrayAppender;
import app.fuel.dialog.DialogClickListener;
import app.fuel.dialog.GenericClickListener;
import app.graphics.ColorUtils;
import app.text.StringBuilderFactory;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

import org.json.JSONArray;

public class AccountInfoDialog extends AuthFlowFragment.BaseAuthDialog {

    @Override
    public final AlertDialog.Builder createBuilder() {
        View view = inflateView(2131558488);
        AuthFlowFragment owner = (AuthFlowFragment) requireParentFragment();
        BluetoothSession flowState = owner.getFlowState();
        BluetoothDevice device = flowState.getDevice();
        // The device label is its name followed by its address in square brackets.
        String auid = device.getName() + " [" + device.getAddress() + "]";
        String sig_email = flowState.getStringExtra("accEmail");
        AuthInfo profile = flowState.getAuthInfo();
        JSONArray plans = profile.store.optJSONArray("ids");
        Objects.requireNonNull(plans);
        String cpy;
        // No plan ids: the shown button uses DialogButtonListener kind 0, which opens
        // PasswordResetDialog.
        if (plans.length() == 0) {
            View btn_sub = view.findViewById(2131361883);
            btn_sub.setVisibility(View.VISIBLE);
            btn_sub.setOnClickListener(new DialogButtonListener(owner, 0));
            cpy = getString(2131951659, sig_email) + "<br><br>" + com.bumptech.glide.c_2.k(2131951751, getString(2131951660, auid)) + "<br><br>" + getString(2131951661, sig_email);
        } else {
            Button happ = view.findViewById(2131362503);
            happ.setVisibility(View.VISIBLE);
            // -1 is the missing-key default and keeps the layout's label; any other value is used
            // as a string resource id.
            int customAction = ((Bundle) flowState.bundle).getInt("purchaseButton", -1);
            if (customAction != -1) {
                happ.setText(customAction);
            }
            if (flowState.hasFlag("google_play")) {
                happ.setOnClickListener(new DialogClickListener(1, this, owner));
            } else {
                happ.setOnClickListener(new GenericClickListener(this, flowState, owner, 2));
            }
            JSONArray profile2 = profile.store.optJSONArray("ids");
            Objects.requireNonNull(profile2);
            // A single "-" entry selects the shorter message without the device line.
            if (profile2.length() == 1 && "-".equals(profile2.optString(0))) {
                cpy = com.bumptech.glide.c_2.j(2131951751, 2131951669) + "<br><br>" + getString(2131951667, sig_email);
            } else {
                cpy = getString(2131951665, sig_email) + "<br><br>" + com.bumptech.glide.c_2.k(2131951751, getString(2131951666, auid)) + "<br><br>" + getString(2131951667, sig_email);
            }
        }
        String googACID = flowState.getAccountId();
        boolean showFree;
        try {
            // A NullPointerException from containsId is taken as a missing trials array: it is
            // rethrown as RuntimeException unless the store sets skip_backend, in which case the
            // free row stays hidden.
            showFree = !profile.containsId("trials", googACID);
        } catch (NullPointerException e) {
            if (!profile.store.optBoolean("skip_backend", false)) {
                throw new RuntimeException("trials array is null");
            }
            showFree = false;
        }
        if (!showFree || !ColorUtils.hasValue(flowState.getEmail())) {
            view.findViewById(2131362696).setVisibility(View.GONE);
        } else {
            view.findViewById(2131362696).setVisibility(View.VISIBLE);
            view.findViewById(2131362697).setOnClickListener(new DialogButtonListener(owner, 1));
        }
        ((HtmlTextView) view.findViewById(2131362115)).setHtmlText(cpy);
        new BluetoothSession(15).bindAvatar((ImageView) view.findViewById(2131362713));
        // TaskClickListener kind 0 resets the account through its provider and saves task 4.
        return super.createBuilder()
                .setTitle(2131951668)
                .setNegativeButton(2131951670, new TaskClickListener(flowState, owner, 0))
                .setView(view);
    }

    public static class TrialDialog extends AuthFlowFragment.NegativeButtonDialog {

        /** Formats the trial length (in seconds) as days, hours and minutes. */
        public static String trialLengthText(AuthFlowFragment owner) {
            // Each unit comes from what the larger ones leave and zero units are skipped; e.g.
            // 90061 s gives 1 day, 3661 left, 1 hour, 61 left, 1 min, so "1 day 1 hour 1 min", and
            // the 1800 default gives "30 min". Units are never pluralised and under 60 s the text
            // is empty.
            int seconds = owner.getFlowState().getAuthInfo().store.optInt("trial_length", 1800);
            StringBuilder builder = new StringBuilder();
            int days = seconds / 86400;
            int seconds2 = seconds % 86400;
            if (days > 0) {
                builder.append(days);
                builder.append(" day");
            }
            int hours = seconds2 / 3600;
            int seconds3 = seconds2 % 3600;
            if (hours > 0) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(hours);
                builder.append(" hour");
            }
            int minutes = seconds3 / 60;
            if (minutes > 0) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(minutes);
                builder.append(" min");
            }
            return builder.toString();
        }

        public static boolean startTrial(AuthFlowFragment owner, boolean empty) {
            // Returns true only when a ParamRequest was found and sent; empty goes to the lookup
            // unchanged. resolveAccountType(1) must give 0 or 1, otherwise
            // IncompatibleClassChangeError is thrown.
            ParamRequest s2 = (ParamRequest) ArrayAppender.find(ParamRequest.class, owner, empty);
            if (s2 != null) {
                String action;
                switch (StringBuilderFactory.resolveAccountType(1)) {
                    case 0:
                        action = "ACC_TRIAL";
                        break;
                    case 1:
                        action = "ACC_LINK";
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }
                s2.putJson(null, "action", action);
                // Type 1 here, against type 2 in the request sent for PasswordResetDialog.
                s2.requestType = 1;
                s2.argument = owner.getString(2131951702, trialLengthText(owner));
                s2.sendRequest();
                return true;
            }
            return false;
        }

        @Override
        public final AlertDialog.Builder createBuilder() {
            String trialLen = trialLengthText(
                    (AuthFlowFragment) requireParentFragment());
            return super.createBuilder()
                    .setMessage(getString(2131951701, trialLen))
                    .setPositiveButton(2131952827, new AccountDialogClickListener(this, 0));
        }
    }

    public static class PasswordResetDialog extends AuthFlowFragment.NegativeButtonDialog {

        @Override
        public final AlertDialog.Builder createBuilder() {
            String email = getFlowState().getStringExtra("accEmail");
            // The cached email goes to ConfirmClickListener kind 0, which formats it into its
            // request.
            return super.createBuilder()
                    .setMessage(getString(2131951663, email))
                    .setPositiveButton(2131952827, new ConfirmClickListener(0, this, email));
        }
    }
}
