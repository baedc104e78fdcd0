package net.melmeza.melmeza.ads;

import F.e_2;

import Z3.f_2;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import anim.VisibilityAnimListener;

import click.ActionClickListener;
import click.IntClickListener;

import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import controller.DemoController;

import demo.DemoClickListener;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;

import ui.UiUtils;

import w0.b_2;

import widget.ReleasableView;

/**
 * Shows the demo controls until a device has been set.
 */
public class EvaluationMode extends BroadcastReceiver
        implements DefaultLifecycleObserver, View.OnLayoutChangeListener {

    public static final int DEFAULT_MODE = 0;

    /** The activity. */
    public final MainActivity activity;

    /** The enclosing view. */
    public final View view;

    /** The demo controller. */
    public final DemoController controller;

    /** The button to switch the demo on and off. */
    public final FloatingActionButton demoButton;

    public EvaluationMode(MainActivity activity, ViewGroup parent, boolean optionsRequired) {
        toString();

        this.activity = activity;
        // Inflated without a parent so it can be built fully before being attached below.
        view = View.inflate(activity, R.layout.content_demo, null);
        controller = new DemoController(EvaluationMode.this, activity,
                (ViewGroup) view.findViewById(R.id.demo_views));
        final FloatingActionButton stopButton = view.findViewById(R.id.btn_stop);
        UiUtils.tintButton(stopButton, android.R.color.holo_red_dark);
        stopButton.setOnClickListener(new IntClickListener(10));

        final FloatingActionButton demoButton =
                view.findViewById(R.id.btn_demo);
        UiUtils.tintButton(demoButton, android.R.color.holo_purple);
        demoButton.setOnClickListener(new DemoClickListener(this, activity, 0));
        this.demoButton = demoButton;
        final View evaluationModeButton = view.findViewById(R.id.btn_evaluation);
        evaluationModeButton.setOnClickListener(new DemoClickListener(this, activity, 1));
        evaluationModeButton.setSelected(true);

        parent.addView(view);

        final FloatingActionButton privacyDebugButton = view.findViewById(R.id.btn_privacy_debug);
        UiUtils.tintButton(privacyDebugButton, android.R.color.black);
        privacyDebugButton.setOnClickListener(new ActionClickListener(activity, 2));
        // Shown only when the consent status requires privacy options.
        privacyDebugButton.setVisibility(optionsRequired ? View.VISIBLE : View.GONE);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("demoActionStart");
        filter.addAction("demoActionStop");
        filter.addAction("melmezaDeviceSet");
        // The three app actions go through b_2, while the Bluetooth actions are registered on the
        // activity. release() has to undo both.
        b_2.b(activity).c(EvaluationMode.this, filter);
        final IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction(
                BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoveryFilter.addAction(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // release() must run at most once. A second unregisterReceiver on the same receiver throws
        // IllegalArgumentException.
        activity.registerReceiver(EvaluationMode.this, discoveryFilter);
        activity.getLifecycle().a(EvaluationMode.this);
        // release() removes this listener from activity.contentView, so it is only removed when
        // parent is that view.
        parent.addOnLayoutChangeListener(EvaluationMode.this);
    }

    /**
     * Moves a view to the bottom centre of its parent or back to its place.
     *
     * @param mapView the view to be moved
     * @param on      {@code true} moves the view, {@code false} moves it back
     * @param maxX    the width of the parent
     * @param maxY    the height of the parent
     */
    public static void centerView(View mapView, boolean on, int maxX, int maxY) {
        // Translation is relative to the laid-out position, so zero puts the view back. For
        // example, maxX 1080, left 100, width 200 gives w = 540 - 200 = 340. maxY 1920, bottom
        // 1700 gives h = 220, so the bottom edge meets the parent's bottom.
        float w = 0;
        float h = 0;
        if (on) {
            w = maxX / 2f -
                    (mapView.getLeft() + mapView.getWidth() / 2f);
            h = maxY - mapView.getBottom();
        }
        mapView.animate().translationX(w).translationY(h).start();
    }

    /**
     * Activates the evaluation mode.
     *
     * @param activity     the activity
     * @param consentInfo  the user consent information
     * @param optionsToAds the parent view for the demo controls
     */
    public static void setupForConsent(MainActivity activity,
                                       zzj consentInfo,
                                       ViewGroup optionsToAds) {
        // Nothing happens while ads cannot be requested. Only one instance exists per activity; a
        // later call only updates the privacy button.
        if (consentInfo.canRequestAds()) {
            final boolean optionsRequired =
                    consentInfo.getPrivacyOptionsRequirementStatus() == f_2.REQUIRED;
            if (activity.demoController == null) {
                activity.demoController = new EvaluationMode(activity, optionsToAds, optionsRequired)
                        .controller;
            } else {
                ((EvaluationMode) activity.demoController.owner).view
                        .findViewById(R.id.btn_privacy_debug)
                        .setVisibility(optionsRequired ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void a(LifecycleOwner owner) {
    }

    @Override
    public void b(LifecycleOwner owner) {
    }

    @Override
    public void d(LifecycleOwner owner) {
    }

    /**
     * Sets the buttons for showing devices, stopping, and starting the demo.
     *
     * @param enabled indicates whether the buttons should be enabled
     */
    public void setButtonsEnabled(boolean enabled) {
        // The demo views themselves are not included. Only these three buttons are disabled during
        // Bluetooth discovery.
        for (int id :
                new int[] {R.id.btn_evaluation,
                        R.id.btn_stop,
                        R.id.btn_demo}) {
            view.findViewById(id).setEnabled(enabled);
        }
    }

    /**
     * Updates the graphical user interface whether a demo is currently active.
     *
     * @param started indicates whether the demo is started or not
     */
    public void updateDemoState(boolean started) {
        final Drawable drawable =
                e_2.getDrawable(activity, started
                        ? R.drawable.ic_pause_black_24dp
                        : R.drawable.ic_play_arrow_black_24dp);
        demoButton.setImageDrawable(drawable);
        UiUtils.tintButton(demoButton, android.R.color.holo_purple);
        // Started moves the demo button to the bottom centre of the content view; stopped moves it
        // back.
        centerView(demoButton, started,
                activity.contentView.getWidth(),
                activity.contentView.getHeight());
        // The other controls fade out while a demo runs and fade back in when it stops.
        final boolean newVisibility = !started;
        for (int id :
                new int[] {R.id.btn_evaluation,
                        R.id.btn_stop,
                        R.id.demo_views
                }) {
            final View appearView = view.findViewById(id);
            appearView.animate().alpha(newVisibility ? 1 : 0)
                    .setListener(new VisibilityAnimListener(
                            appearView, newVisibility))
                    .start();
        }
    }

    /** Releases the resources associated with this instance. */
    public void release() {
        toString();
        final MainActivity activity = this.activity;
        activity.getLifecycle().b(this);
        activity.contentView.removeOnLayoutChangeListener(this);
        activity.unregisterReceiver(this);
        final ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        final ViewGroup demoViews = view.findViewById(R.id.demo_views);
        // Each child that holds resources is released before the view is dropped.
        for (int i = 0, n = demoViews.getChildCount(); i < n; i++) {
            final View child = demoViews.getChildAt(i);
            if (child instanceof ReleasableView) {
                ((ReleasableView) child).release();
            }
        }
        b_2.b(activity).e(this);
        // Cleared only if it still points to this controller, so a newer instance is not dropped.
        if (activity.demoController == controller) {
            activity.demoController = null;
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        release();
    }

    @Override
    public void onLayoutChange(View v, int left, int top,
                               int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // The translation depends on the parent size, so it is worked out again after each layout
        // while a demo runs.
        if (activity.currentDemo != null) {
            centerView(demoButton, true, right - left,
                    bottom - top);
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>Updates the demo controls on demo start and stop, enables or disables
     * the buttons depending on the discovery state and releases this instance
     * once a device has been set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Intents without an action, or with any other action, are ignored.
        if (action != null) {
            switch (action) {
                case "demoActionStart":
                    updateDemoState(true);
                    break;

                case "demoActionStop":
                    updateDemoState(false);
                    break;

                case "melmezaDeviceSet":
                    release();
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    setButtonsEnabled(false);
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    setButtonsEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }
}
