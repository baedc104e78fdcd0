/*
 * Dialog that shows a queue configuration view bound to the service's log runner, or to the
 * activity's connection when no service is bound. On dismiss it checks its binder's config b
 * field. When that field is true, it asks an open ParameterConfigDialog's controller to rebind its
 * renderer.
 */
package net.melmeza.melmeza.gauge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.queue.QueueConfigWrapper;
import app.connection.ProtocolBase;
import app.service.ServiceRef;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.NegativeButtonDialog;
import net.melmeza.melmeza.system.service.MainService;

public class ParameterConfigEditorDialog extends NegativeButtonDialog {
    public QueueConfigWrapper contentBinder;

    @Override
    public final void onDismiss(DialogInterface d) {
        // contentBinder is set only in createBuilder, so this relies on createBuilder having run;
        // the check happens before super.onDismiss.
        if (this.contentBinder.config.b) {
            FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
            ParameterConfigDialog configDialog = (ParameterConfigDialog)
                    fragmentManager.findFragmentByTag("ParameterConfigDialog");
            // The config dialog may already be gone, or may have cleared its controller after
            // confirm; both cases are skipped.
            if (configDialog != null && configDialog.configController != null) {
                configDialog.configController.bindRenderer();
            }
        }
        super.onDismiss(d);
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        MainActivity activity = (MainActivity) requireActivity();
        View contentView = QueueConfigWrapper.inflate(LayoutInflater.from(activity), (ViewGroup) null);
        ServiceRef logger = activity.getBoundService();
        ProtocolBase connProvider = (logger == null) ? activity.connection : ((MainService) logger).logRunner;
        this.contentBinder = new QueueConfigWrapper(contentView, connProvider);
        return super.createBuilder().setView(contentView);
    }
}
