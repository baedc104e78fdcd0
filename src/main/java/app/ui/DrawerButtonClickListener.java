/*
 * Click handler that closes the drawer button's overlay mode and returns the button to its normal
 * wiring. It detaches the temporary layout listeners and removes the overlay view. It then routes
 * intercepted touches, layout changes and lifecycle events to the button, restarts the button's
 * fade timer, and shows DrawerDismissFragment with a message.
 */
package app.ui;

import app.gauge.LayoutChangeHandler;
import app.ui.util.AutoFadeController;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.melmeza.melmeza.gui.layout_main.DrawerActionButton;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;

public final class DrawerButtonClickListener implements View.OnClickListener {

    public final DrawerActionButton button;
    public final LayoutChangeHandler layoutChangeListener;
    public final LayoutListener globalLayoutListener;
    /**
     * The parent container of the overlay.
     */
    public final ViewGroup container;
    public final View overlay;

    public DrawerButtonClickListener(DrawerActionButton button, LayoutChangeHandler layoutChangeListener, LayoutListener globalLayoutListener, ViewGroup container, View overlay) {
        this.button = button;
        this.layoutChangeListener = layoutChangeListener;
        this.globalLayoutListener = globalLayoutListener;
        this.container = container;
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        // remove the overlay and hand touch and layout handling back to the button
        var button = this.button;
        button.removeOnLayoutChangeListener(layoutChangeListener);
        // The global listener is removed from the root view's observer, the same observer the
        // overlay setup has to use for this removal to take effect.
        var viewTreeObserver = button.getRootView().getViewTreeObserver();
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
        var container = this.container;
        // container must be a PaneLayout, or the cast on the next statement throws
        // ClassCastException after the overlay is already gone.
        container.removeView(overlay);
        ((PaneLayout) container).setOnInterceptTouchEventRunnable(button);
        button.addOnLayoutChangeListener(button);
        var context = button.activity;
        context.getLifecycle().addObserver(button);
        AutoFadeController fadeController = button.fadeController;
        // lastInteraction is reset to 0 before schedule() runs, so scheduling does not start from
        // an earlier recorded interaction.
        fadeController.lastInteraction = 0L;
        fadeController.schedule();
        Bundle args = new Bundle();
        // The string is resolved through the activity and passed as the "message" argument of the
        // dismiss fragment.
        args.putString("message", context.getString(2131952145));
        com.bumptech.glide.c_2.n(context, DrawerActionButton.DrawerDismissFragment.class, args);
    }
}
