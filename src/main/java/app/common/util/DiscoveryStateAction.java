/*
 * A view action that enables each overlay view it is given when discoveryFinished is true and
 * disables it otherwise; null views are skipped.
 */
package app.common.util;

import android.view.View;

import net.melmeza.melmeza.system.EvaluationMode$Impl;

/**
 * The buttons of the evaluation overlay are disabled while a Bluetooth discovery runs.
 */
public final class DiscoveryStateAction implements EvaluationMode$Impl.ViewAction {
    public final boolean discoveryFinished;

    public DiscoveryStateAction(boolean discoveryFinished) {
        this.discoveryFinished = discoveryFinished;
    }

    @Override
    public void accept(View view) {
        if (view != null) {
            view.setEnabled(this.discoveryFinished);
        }
    }
}
