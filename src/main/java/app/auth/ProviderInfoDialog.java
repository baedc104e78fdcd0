/*
 * Base info dialog whose button label and body text are string resource ids taken from the flow
 * bundle under "buttonText" and "text". Both must be stored before the dialog is built, since the
 * -1 default is not a resource id. The header is hidden and the button is wired to ClickHandler
 * kind 5.
 */
package app.auth;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

public abstract class ProviderInfoDialog extends AuthFlowFragment.BaseAuthDialog
{
    @Override
    public AlertDialog.Builder createBuilder()
    {
        BluetoothSession flowState = getFlowState();
        View layout = inflateView(R.layout.provider_info_dialog);

        layout.findViewById(R.id.dialog_header).setVisibility(View.GONE);

        Button fireButton = layout.findViewById(R.id.dialog_action);
        Bundle flowBundle = (Bundle)flowState.bundle;

        fireButton.setText(flowBundle.getInt("buttonText", -1));
        fireButton.setVisibility(View.VISIBLE);
        fireButton.setOnClickListener(new app.preferences.dialog.ClickHandler(this, 5));

        HtmlTextView textView = layout.findViewById(R.id.box_text);
        textView.setText(flowBundle.getInt("text", -1));

        return super.createBuilder().setTitle(R.string.main_account).setView(layout);
    }
}
