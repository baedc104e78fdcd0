/*
 * Runs one of several small UI jobs chosen by kind. target and argument are cast to the types that
 * kind expects, so a mismatched pair throws ClassCastException at run time. Kind 0 shows the ECU
 * timeout dialog, 1 updates the car location screen, and 2 and 3 refresh the datalog playback
 * controls. Kind 4 runs a one-second animation, 5 resizes sensor table columns and 6 hands a
 * still-open DTC dialog to a callback. Any other kind schedules a profile install task on the main
 * looper.
 */
package app.connection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.anim.AnimationUpdateListener;
import app.datalog.Sample;
import app.dtc.DtcDialog;
import app.dtc.DtcDialogCallback;
import app.dtc.DtcReadCallback;
import app.export.ui.PlaybackSync;
import app.gauge.GaugeView;
import app.main.AdapterType;
import app.main.EcuConnection;
import app.notification.NotificationStyle;
import app.permission.PermissionRequestFragment;
import app.profile.ProfileInstallTask;
import app.text.StringBuilderFactory;

import com.bumptech.glide.c_2;

import state.ConnectionState;

import net.melmeza.melmeza.activity.CarLocationActivity;
import net.melmeza.melmeza.activity.CarLocationActivity.CarLocationMap;
import net.melmeza.melmeza.activity.DatalogPlaybackControls;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.BaseDialog;
import net.melmeza.melmeza.obd.obd1.Obd1ConfigFragment;
import net.melmeza.melmeza.obd.obd1.Obd1SensorPanel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public final class DispatchTask implements Runnable {

    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                String reason = (String) argument;
                // Prevent stacking if dialogs or permission are visible
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment.isResumed() && (fragment instanceof BaseDialog || fragment instanceof PermissionRequestFragment)) {
                        return;
                    }
                }

                Resources res = activity.getResources();
                // Each adapter type ordinal maps to a pair of resource ids for c_2.j. An ordinal
                // past 2 has no pair and throws IllegalStateException.
                final int[] adapters;
                switch (AdapterType.current.ordinal()) {
                    case 0:
                        adapters = new int[] {2131951748, 2131951788};
                        break;
                    case 1:
                        adapters = new int[] {2131951760, 2131952340};
                        break;
                    case 2:
                        adapters = new int[] {2131951758, 2131952339};
                        break;
                    default:
                        throw new IllegalStateException("not implemented");
                }

                // For HOBD two bullets are added, the second naming the HTS$ECTUNE and HONDATA
                // labels joined by " or "; every other type gets one formatted paragraph. Both go
                // after reason and a double <br>, since the dialog shows the text as HTML.
                if (AdapterType.current == AdapterType.HOBD) {
                    reason = StringBuilderFactory//
                            .create(reason, "<br><br>")//
                            .append("&#8226; ")//
                            .append(res.getString(2131952336))
                            .append("<br>").append(c_2.j(adapters[0], adapters[1])).append("<br>")//
                            .append("<br>")
                            .append("&#8226; ")//
                            .append(res.getString(2131952344, AdapterType.HTS$ECTUNE.label + " or " + AdapterType.HONDATA.label, c_2.j(2131951743, 2131952882)))
                            .toString();
                } else {
                    reason = StringBuilderFactory//
                            .create(reason, "<br><br>")//
                            .append(res.getString(2131952337, c_2.j(adapters[0], adapters[1])))
                            .toString();
                }
                Bundle args = new Bundle();
                args.putString("htmlText", reason);
                EcuTimeoutDialog dlg = new EcuTimeoutDialog();
                dlg.setArguments(args);
                // Not cancelable, so the dialog closes only through the extend and stop buttons
                // wired in EcuTimeoutDialog.
                dlg.setCancelable(false);
                dlg.showDialogSafely(activity, "ecuTimeoutDialog", true);
                return;
            }
            case 1: {
                int ignored = CarLocationActivity.initialMode;
                CarLocationActivity activity = (CarLocationActivity) target;
                EcuConnection status = (EcuConnection) argument;
                // Only DISCONNECTED and CONNECTED act. On disconnect the map's last location is
                // restored into lastLocation; on connect the drawn points are cleared and the
                // marker is hidden. With no active map only the connected flag changes.
                if (status.isState(ConnectionState.DISCONNECTED)) {
                    activity.connected = false;
                    CarLocationMap map = activity.activeMap;
                    if (map != null) {
                        activity.lastLocation = map.restoreLastLocation(activity);
                    }
                } else if (status.isState(ConnectionState.CONNECTED)) {
                    activity.connected = true;
                    CarLocationMap map = activity.activeMap;
                    if (map != null) {
                        map.setPoints(new ArrayList<>(0));
                        map.marker.setVisible(false);
                    }
                }
                return;
            }
            case 2: {
                DatalogPlaybackControls ui = (DatalogPlaybackControls) target;
                PlaybackSync sync = (PlaybackSync) argument;
                // The seek bar moves even when the activity is destroyed; the title changes only
                // while it is alive. The title comes from the first sample of cursorB and stays
                // empty when that sample's startTime is 0 or less.
                ui.seekBar.setProgress((int) sync.position);
                if (!ui.activity.isDestroyed()) {
                    Sample sample = ((Sample[])sync.cursorB.samples)[0];
                    long timestamp = sample.startTime;
                    String title = "";
                    if (timestamp > 0L) {
                        Date date = new Date(sample.duration());
                        title = ui.dateFormat.format(date) + " " + ui.timeFormat.format(date);
                    }
                    ui.titleView.setText(title);
                }
                return;
            }
            case 3: {
                DatalogPlaybackControls ui = (DatalogPlaybackControls) target;
                if (!ui.activity.isDestroyed()) {
                    ui.positionView.setText((String) argument);
                }
                return;
            }
            case 4: {
                // Runs for 1000 ms, and each frame goes to AnimationUpdateListener kind 2 with the
                // float array and the NotificationStyle.
                ValueAnimator a = ValueAnimator.ofFloat(1f);
                a.addUpdateListener(new AnimationUpdateListener(2, (float[]) target, (NotificationStyle) argument));
                a.setDuration(1000);
                a.start();
                return;
            }
            case 5: {
                Obd1SensorPanel ui = (Obd1SensorPanel) target;
                View containerView = (View) argument;
                ViewGroup container = (ViewGroup) containerView;
                int tableRows = container.getChildCount();
                // Row 0 is skipped. In each later row the children at indexes 1 and 2 take the
                // owner's mode as their width, so a table with one row or none is left as it is.
                for (int row = 1; row < tableRows; row++) {
                    ViewGroup rowView = (ViewGroup) container.getChildAt(row);
                    for (int child = 1; child <= 2; child++) {
                        rowView.getChildAt(child).getLayoutParams().width = ((Obd1ConfigFragment)ui.owner).mode;
                        rowView.requestLayout();
                    }
                }
                return;
            }
            case 6: {
                DtcReadCallback rcb = (DtcReadCallback) target;
                // When the reference no longer holds a dialog, the callback is not called.
                DtcDialog dialog = (DtcDialog) rcb.dialogRef.get();
                if (dialog != null) {
                    ((DtcDialogCallback)argument).onDialogReady(dialog);
                }
                return;
            }
            default: {
                // On API 28 (P) and later Handler.createAsync supplies the main-looper
                // handler; older versions use a plain Handler.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the random extra is 0 to 999 and the task runs
                // 5000 to 5999 ms after this job.
                int delay = new Random().nextInt(Math.max(1000, 0 + 1));
                handler.postDelayed(new ProfileInstallTask((Context)argument, 1), 5000 + delay);
                return;
            }
        }
    }
}
