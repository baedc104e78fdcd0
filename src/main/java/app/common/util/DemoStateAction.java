/*
 * A view action applied to each view of the evaluation overlay: it makes the view INVISIBLE while
 * demoStarted is true and VISIBLE otherwise, and skips null views.
 */
package app.common.util;

import android.view.View;

import net.melmeza.melmeza.system.EvaluationMode$Impl;

/**
 * While the demo runs, the other views of the evaluation overlay (notice, shop, ad slot) are
 * hidden, so that only the demo button stays; they come back when it stops.
 */
public final class DemoStateAction implements EvaluationMode$Impl.ViewAction {
    public final EvaluationMode$Impl owner;
    public final boolean demoStarted;

    public DemoStateAction(EvaluationMode$Impl owner, boolean demoStarted) {
        this.owner = owner;
        this.demoStarted = demoStarted;
    }

    @Override
    public void accept(View view) {
        if (view != null) {
            // INVISIBLE rather than GONE keeps the hidden views' space in the layout, so the
            // remaining button does not move.
            view.setVisibility(this.demoStarted ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
