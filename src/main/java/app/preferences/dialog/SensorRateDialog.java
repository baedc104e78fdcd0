/*
 * Dialog that shows live adapter and ECU status together with request-rate statistics.
 * createBuilder inflates the layout and fills the labels from string resources. It then creates a
 * DeviceStatusView and an EcuStatusView, shows the current scanner and ECU state at once, and
 * registers both views as listeners. It also builds a RateDisplay, which connects to its
 * statistics source. onDismiss disconnects the RateDisplay and removes both listeners, so none of
 * them keeps receiving updates after the dialog is gone.
 */
package app.preferences.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.main.AdapterType;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.ui.util.AppUtils;
import app.notification.DelayedRunnable;

import origin.Origin;

import net.melmeza.melmeza.bluetooth.ScannerRequest;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

import state.ConnectionState;
import state.StateHolder;
import state.StateRequest;

public class SensorRateDialog extends net.melmeza.melmeza.gui.NegativeButtonDialog {

    /**
     * Stays null until createBuilder has run.
     */
    public RateDisplay rateView;

    private DeviceStatusView btView;
    private EcuStatusView ecuView;


    @Override
    public final void onDismiss(final DialogInterface di) {
        super.onDismiss(di);

        // Each part is released only if it was created, so a dismiss before createBuilder skips
        // it.
        if (rateView != null) {
            rateView.disconnect();
        }
        if (btView != null) {
            ScannerType.SCANNER.removeListener(btView);
        }
        if (ecuView != null) {
            EcuManager.INSTANCE.removeListener(ecuView);
        }
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
    	View fragment = View.inflate(getContext(), 2131558499, null);
        // Each row pairs a label view id with a string id. The first row's string depends on
        // whether the current adapter is HOBD or OBD2$ELM327; the other rows are fixed.
        int[][] fields = {
       		new int[] {2131361964, AdapterType.current != AdapterType.HOBD && AdapterType.current != AdapterType.OBD2$ELM327 ? 2131952715 : 2131952722},
       		new int[] {2131361969, 2131952139},
       		new int[] {2131361965, 2131952135},
       		new int[] {2131361992, 2131952139},
       		new int[] {2131361980, 2131952135}
        };

        // Every label is built from the same format resource, with the row's resolved string as
        // its argument.
        for (int[] f: fields) {
        	((TextView)fragment.findViewById(f[0])).setText(getString(2131952714, getString(f[1])));
        }

        // formatted variables
        final String vars = " [" + getString(2131951856) + "/s]";
        // Each row holds a view id, a string id and a unit suffix appended after the resolved
        // string. The last two rows share the suffix built from a string resource plus "/s" in
        // brackets.
        Object[][] units = {
       		new Object[] {2131361983, 2131952136, " [ms]"},
       		new Object[] {2131361989, 2131952138, " [Hz]"},
       		new Object[] {2131361977, 2131952134, vars},
       		new Object[] {2131361986, 2131952137, vars}
        };

        for (Object[] f: units) {
        	((TextView)fragment.findViewById((Integer) f[0])).setText(getString(2131952714, getString((Integer) f[1]) + f[2]));
        }

        // The HTML note is shown only for the HOBD adapter; for all other adapters its view is
        // hidden.
        if (AdapterType.current == AdapterType.HOBD) {
            ((HtmlTextView) fragment.findViewById(2131362701)).setHtmlText(
                    com.bumptech.glide.c_2.j(2131951742, 2131951788));
        } else {
            fragment.findViewById(2131362701).setVisibility(View.GONE);
        }

        // ClickHandler type 0 hides this button when it is clicked.
        fragment.findViewById(2131361968).setOnClickListener(new ClickHandler(this, 0));

        // Both initial state reads use this same Origin key.
        Origin key = Origin.current();
        StateHolder type = ScannerType.SCANNER;
        // listen updates

        btView = new DeviceStatusView(fragment, 2131361971, 2131361967);
        // The current scanner state is shown by hand before addListener, with the same STOPPED
        // follow-up that DeviceStatusView applies to later changes.
        StateRequest request = (ScannerRequest) type.get(key);
        AppUtils.runOnMainThread(new TextUpdater(btView, request));
        if (request.isState(ConnectionState.STOPPED)) {
            AppUtils.runOnMainThread(new DelayedRunnable(btView, 7));
        }
        type.addListener(btView);


        StateHolder ecuManager = EcuManager.INSTANCE;
        // listen for ECU updates
        ecuView = new EcuStatusView(fragment, 2131361994, 2131361982);

        // The request variable is reused here; the EcuConnection is held as a StateRequest because
        // TextUpdater takes one.
        request = (EcuConnection) ecuManager.get(key);
        AppUtils.runOnMainThread(new TextUpdater(ecuView, request));
        ecuManager.addListener(ecuView);

        // Constructing the RateDisplay resets its views and connects it; onDismiss disconnects it
        // again.
        rateView = new RateDisplay((TextView) fragment.findViewById(2131361985),
        		(TextView) fragment.findViewById(2131361991),
                (TextView) fragment.findViewById(2131361979),
                (TextView) fragment.findViewById(2131361988));

        // create base dialog builder
        AlertDialog.Builder builder = super.createBuilder();
        // The title uses the same adapter test as the first label.
        return builder.setTitle(AdapterType.current != AdapterType.HOBD && AdapterType.current != AdapterType.OBD2$ELM327 ?
        		2131953114 : 2131953116).setView(fragment);
    }
}
