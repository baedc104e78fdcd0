/*
 * Animation listener that tracks cancellation for a view. For an ActionBarContextView it calls
 * that class's a at start and, unless canceled, clears f_3 and calls b with finalVisibility at
 * end. For a FloatingActionButton it only records the canceled flag.
 */
package fab;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import viewanim.ViewAnimationListener;

public final class FabAnimationListener
  implements ViewAnimationListener {
    public final View view;
    public boolean canceled;
    public int finalVisibility;

    public FabAnimationListener(FloatingActionButton floatingActionButton) {
        super();
        this.canceled = false;
        // finalVisibility stays 0 unless set elsewhere; the ActionBarContextView constructor
        // leaves it at the int default, also 0.
        this.finalVisibility = 0;
        this.view = floatingActionButton;
    }
    public FabAnimationListener(ActionBarContextView actionBarContextView) {
        this.view = actionBarContextView;
        this.canceled = false;
    }
    @Override
    public void onAnimationCancel() {
        this.canceled = true;
    }
    @Override
    public void onAnimationEnd() {
        // A canceled animation skips the end work; canceled is cleared again at the next start.
        if (this.canceled || !(this.view instanceof ActionBarContextView)) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView)this.view;
        actionBarContextView.f_3 = null;
        ActionBarContextView.b(actionBarContextView, this.finalVisibility);
    }
    @Override
    public void onAnimationStart() {
        if (this.view instanceof ActionBarContextView) {
            ActionBarContextView.a((ActionBarContextView)this.view);
        }
        this.canceled = false;
    }
}
