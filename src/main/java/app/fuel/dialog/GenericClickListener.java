/*
 * Another click listener is dispatched on kind, casting target, secondary and extra as that kind
 * needs. Kinds 0 and 1 show a tank action popup under the fuel label and confirm a tank change.
 * Kind 2 opens the tariff page, 3 starts an email chooser with a device log header, 4 opens the
 * deceleration test preference and 5 starts a log import. Kinds 6 to 8 act on OBD screens and
 * their popups, and any other kind confirms an edit-text preference dialog.
 */
package app.fuel.dialog;

import app.auth.AccountInfoDialog;
import app.auth.AuthFlowFragment;
import app.auth.DeviceErrorDialog;

import app.gauge2.CallbackRegistry;

import app.timing.DecelerationTest;

import androidx.appcompat.app.AlertDialog;

import app.display.GaugeLayoutHelper;

import app.export.ui.ImportCallback;
import app.export.ui.ImportDialogFragment;


import app.work.tasks.BluetoothSession;

import app.listeners.DispatchingCallback;


import ui.autosize.AutoSizeTextView;

import app.ui.util.FilePicker;
import app.ui.util.UiUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.chip.ChipGroup;

import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.obd.obd1.Obd1ProtocolUserConfig$FragmentTable;
import net.melmeza.melmeza.obd.obd1.Obd1SensorPanel;
import net.melmeza.melmeza.obd.obd1.ParamChoiceDialogFragment;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;
import net.melmeza.melmeza.preferences.DialogPreferenceHost;

public final class GenericClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object secondary;
    public final Object extra;

    /**
     * Takes target first and kind last, the reverse of DialogClickListener's order.
     */
    public GenericClickListener(Object target, Object secondary, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.secondary = secondary;
        this.extra = extra;
    }

    @Override public final void onClick(View source) {
        switch (kind) {
            case 0: {
                FuelDialog _m = (FuelDialog) target;
                Context ctx = source.getContext();
                ViewGroup selector = (ViewGroup) View.inflate(ctx, R.layout.popup_fuel_choice, null);
                // Lifts the popup by 1.7 icon heights so it overlaps the label; an icon height of
                // 40 px gives an offset of 68.
                int popupOffset = (int) (_m.getResources().getDimension(R.dimen.default_icon_height) * 1.7f);
                PopupWindow popup = new PopupWindow(selector, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                popup.showAsDropDown((AutoSizeTextView) secondary, 0, -popupOffset, 0);
                (selector).setLayoutAnimation(AnimationUtils.loadLayoutAnimation(ctx, R.anim.popup_fuel_tank_buttons));
                // Refuel goes to DialogClickListener kind 0 and configure comes back here as kind
                // 1. Both are given the popup so they can close it.
                selector.findViewById(R.id.fuelTankRefuel). setOnClickListener(new DialogClickListener(0, _m, popup));
                source = selector.findViewById(R.id.fuelTankConfigure);
                source.setOnClickListener(new GenericClickListener(_m, popup, (Context) extra, 1));
                break;
            }
            case 1: {
                FuelDialog _m = (FuelDialog) target;
                // Does nothing without a selected tank; otherwise the popup closes before the
                // confirmation opens.
                if (_m.tanks != null) {
                    ((PopupWindow) secondary).dismiss();
                    YesNoDialog.showWithListener(_m.requireActivity(),
                            _m.getString(R.string.alarmTitle), "max", new DispatchingCallback(7, _m, (Context) extra));
                }
                break;
            }
            case 2: {
                AccountInfoDialog _obj = (AccountInfoDialog) target;
                Context ctx = source.getContext();
                // The query carries the protocol first and the account token last. A missing
                // "accIdToken" throws before any page is opened.
                StringBuilder tariffUrl = new StringBuilder(ctx.getString(R.string.tariffs_url)).append("?protocol=");
                BluetoothSession session = (BluetoothSession) secondary;
                tariffUrl.append(session.getAdapterType()).append("&acc_token=");
                Bundle sessionArgs = (Bundle) session.bundle;
                String token = sessionArgs.getString("accIdToken");
                Objects.requireNonNull(token);
                // Only when this call returns true is the shop visit recorded, the task id saved,
                // the flow's started state cleared and the dialog closed.
                if (com.bumptech.glide.d_2.p(ctx, tariffUrl.append(token).toString())) {
                    sessionArgs.putBoolean("eshop_visited", true);
                    session.saveTaskId(2);
                    ((AuthFlowFragment) extra).clearStarted();
                    _obj.dismiss();
                }
                break;
            }

            case 3: {
                DeviceErrorDialog _m1 = (DeviceErrorDialog) target;
                Context ctx = _m1.requireContext();
                // The subject joins the formatted current time, a fixed build label and the
                // secondary text in parentheses.
                String header = ctx.getString(R.string.device_log_header,
                        new StringBuilder().append(GaugeLayoutHelper.formatDateTime(ctx, false))
                                .append(" (2.10.143, ").append((String) secondary).append(")").toString());


                String commentText = (String) extra;
                // With no comment a fixed prompt is used; otherwise a newline is added so the user
                // writes below it.
                if (commentText == null) {
                    commentText = "Describe the app issue:\n";
                } else {
                    commentText += '\n';
                }

                String emailPrefix = "mailto:";
                // SENDTO with a bare mailto: URI limits the chooser to mail apps. The recipient
                // comes from the EXTRA_EMAIL array instead.
                Intent emailIntent = new Intent("android.intent.action.SENDTO");
                emailIntent.setData(Uri.parse(emailPrefix));

                String[] dest = new String[]{ctx.getString(R.string.feedback_page)};

                emailIntent.putExtra(Intent.EXTRA_EMAIL, dest);
                if (header != null) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, header);
                }
                if (commentText != null) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, commentText);
                }

                ctx.startActivity(Intent.createChooser(emailIntent, null));
                break;
            }
            case 4: {
                DecelerationTest.DecelerationDialog _m = (DecelerationTest.DecelerationDialog) target;
                TextView desc = (TextView) extra;
                DispatchingCallback _wrapper = new DispatchingCallback(10, _m, desc);
                DecelerationTest.DecelerationPreference _obj = (DecelerationTest.DecelerationPreference) secondary;
                new DialogPreferenceHost(_obj, _wrapper).showDialog(_m.requireActivity());
                break;
            }
            case 5: {
                ImportDialogFragment finTarget = (ImportDialogFragment) target;
                // Tells the user which file type to pick before the picker opens with
                // ImportCallback as its callback.
                UiUtils.toast(finTarget.getString(R.string.import_log) + " (*.hlog)", true);
                ChipGroup finSecondary = (ChipGroup) extra;
                ImportCallback finExtra = new ImportCallback(finTarget, finSecondary);
                ((FilePicker) secondary).pick(finExtra);
                break;
            }
            case 6: {
                Obd1SensorPanel obdObj = (Obd1SensorPanel) target;
                // Removes the clicked row from its parent, closes its popup and then redraws the
                // graph.
                View row = (View) secondary;
                ((ViewGroup) row.getParent()).removeView(row);
                ((PopupWindow) extra).dismiss();
                obdObj.updateGraph();
                break;
            }
            case 7: {
                Obd1ProtocolUserConfig$FragmentTable fragment = (Obd1ProtocolUserConfig$FragmentTable) target;
                Obd1ProtocolUserConfig$FragmentTable.onEntryClick(fragment, (Bundle) secondary, (CallbackRegistry) extra, source);
                break;
            }
            case 8: {
                ParamChoiceDialogFragment instance = (ParamChoiceDialogFragment) target;
                // Opens the definition for the name in secondary before closing the popup.
                instance.showDefinitionFragment((String) secondary);
                ((PopupWindow) extra).dismiss();
                break;
            }
            default: {
                Preferences$_EditTextPreferenceWrapper._Preference prefWrapper = (Preferences$_EditTextPreferenceWrapper._Preference) target;
                PreferenceDialogFragmentCompat fragment = (PreferenceDialogFragmentCompat) secondary;
                AlertDialog alertDialog = (AlertDialog) extra;
                // The dialog closes only if the wrapper accepts the input. Below API 30 the
                // keyboard is also hidden first.
                if (prefWrapper.onDialogConfirm(fragment, alertDialog)) {
                    if (Build.VERSION.SDK_INT < 30)
                        UiUtils.hideKeyboard(source);
                    alertDialog.dismiss();
                }
                break;
            }
        }
    }
}
