/*
 * Handles the two buttons of the ECU timeout dialog through the bound MainService. Action 0 pushes
 * the pending handshake's timeout 10 seconds further out. Any other action disconnects the logging
 * connection and posts a ServiceDispatcher with code 22 to the activity. With no bound service a
 * click does nothing beyond closing the dialog.
 */
package app.connection;

import android.content.DialogInterface;

import com.bumptech.glide.manager.r_2;

import app.fuel.ServiceDispatcher;
import app.gauge2.ResponseProcessor;
import app.main.ObdStateMachine;
import app.main.ScheduledTask;
import app.service.ServiceRef;
import app.timer.TimeoutHolder;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.system.service.MainService;

/**
 * Handles dialog button clicks.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final EcuTimeoutDialog fragment;
    public final int action;

    public DialogClickListener(EcuTimeoutDialog parent, int action) {
        this.action = action;
        this.fragment = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = (MainActivity) fragment.requireActivity();
        ServiceRef ref = activity.getBoundService();
        switch (action) {
            case 0:
                // extend timeout
                if (ref != null) {
                    MainService mainService = (MainService) ref;
                    ResponseProcessor handshake = ((Obd1Protocol) mainService.logRunner).pendingHandshake;
                    if (handshake != null) {
                        TimeoutHolder to = handshake.timeout;
                        if (to != null) {
                            // The timeout holder stays locked while its task is swapped. When task
                            // is null there is nothing to extend, and the timeout is left alone.
                            synchronized (to) {
                                ScheduledTask task = (ScheduledTask) to.task;
                                if (task != null) {
                                    task.cancel();
                                    // The replacement is a fresh ScheduledTask of kind 1 on the
                                    // holder, stored in to.task so that a later extension cancels
                                    // this one instead.
                                    ScheduledTask cascade = new ScheduledTask(to, 1);
                                    to.task = cascade;
                                    ObdStateMachine.obdTimer.schedule(cascade, 10_000L);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // stop connection
                if (ref != null) {
                    MainService mainService = (MainService) ref;
                    mainService.logRunner.connection.disconnect();
                    r_2.m(activity, new ServiceDispatcher(22));
                }
                break;
        }
    }
}
