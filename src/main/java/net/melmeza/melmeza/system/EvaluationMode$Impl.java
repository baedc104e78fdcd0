package net.melmeza.melmeza.system;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melmeza.melmeza.activity.CrashReportingActivity;
import banner.AdContainer;
import app.ui.util.AppUtils;
import app.auth.ActionClickListener;
import app.common.util.DemoStateAction;
import app.common.util.DiscoveryStateAction;
import app.ui.util.UiUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;

/**
 * Shows the demo, shop and notice buttons and the ad banner of the evaluation mode.
 */
public class EvaluationMode$Impl extends BroadcastReceiver implements LifecycleObserver, android.view.View.OnLayoutChangeListener {

    public final WeakReference<MainActivity> activityRef;
    public final View root;
    public final FloatingActionButton demoButton;

    public boolean destroyed = false;

    public EvaluationMode$Impl(final MainActivity activity, ViewGroup globalContainer, CrashReportingActivity host) {

        // Button setup.
        root = View.inflate(activity, R.layout.activity_main_eval, null);

        demoButton = root.findViewById(R.id.evalDemo);
        UiUtils.tintButton(demoButton, android.R.color.holo_purple); UiUtils.tintIcon(demoButton, R.color.white);
        demoButton.setOnClickListener(new ActionClickListener(10));

        final FloatingActionButton shopButton = root.findViewById(R.id.evalShop);
        UiUtils.tintButton(shopButton, android.R.color.holo_red_dark); UiUtils.tintIcon(shopButton, R.color.white);
        shopButton.setOnClickListener(new ActionClickListener(9));

        root.findViewById(R.id.evalNotice).setOnClickListener(new ActionClickListener(11));

        root.setSelected(true);

        // The activity is held weakly so this receiver does not keep it alive. Every later use
        // checks the reference for null first.
        activityRef = new WeakReference<>(activity);
        listen(activity, globalContainer);

        final View adBanner = root.findViewById(R.id.evalAdBannerContainer);
        new AdContainer(activity, (ViewGroup) adBanner);

        globalContainer.addView(root);
    }

    /**
     * The overlay of the floating buttons (FloatingButtons.addFloatingButtons): root and its demo
     * button are already built and added to globalContainer, so only the listening is set up.
     */
    public EvaluationMode$Impl(final MainActivity activity, ViewGroup globalContainer, View root, FloatingActionButton demoButton) {
        this.root = root;
        this.demoButton = demoButton;
        activityRef = new WeakReference<>(activity);
        listen(activity, globalContainer);
    }

    /**
     * Subscribes to the demo, device and Bluetooth discovery intents, the activity's lifecycle and
     * the container's layout.
     */
    private void listen(MainActivity activity, ViewGroup globalContainer) {
        final IntentFilter demoIntentFilter = new IntentFilter();
        demoIntentFilter.addAction("obdDmStart");
        demoIntentFilter.addAction("obdDmFinish");
        demoIntentFilter.addAction("melmezaDeviceSet");
        // The demo and device actions are registered locally, and the Bluetooth actions with
        // the activity itself. onDestroy undoes each registration separately.
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, demoIntentFilter);

        final IntentFilter discoveryIntentFilter = new IntentFilter();
        discoveryIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoveryIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(this, discoveryIntentFilter);

        activity.getLifecycle().addObserver(this);
        globalContainer.addOnLayoutChangeListener(this);
    }

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Swaps the play/pause icon and moves the demo button to the bottom center while the demo
     * runs, or back to its laid-out place when it stops. The other views go to DemoStateAction.
     * Nothing happens once the activity is gone.
     */
    public final void updateDemoState(boolean isDemoStarted) {
        final MainActivity activity = activityRef.get();
        if (activity == null) return;

        final FloatingActionButton demoButton = this.demoButton;
        if (demoButton == null) return;

        demoButton.setImageDrawable(ContextCompat.getDrawable(activity, isDemoStarted
                ? R.drawable.ic_demo_pause
                : R.drawable.ic_demo_play));
        UiUtils.tintButton(demoButton, android.R.color.holo_purple); UiUtils.tintIcon(demoButton, R.color.white);

        final ViewGroup globalContainer = activity.paneLayout;
        animateToCenter(demoButton, isDemoStarted,
                globalContainer.getWidth(), globalContainer.getHeight());

        applyToViews(root,
                new DemoStateAction(this, isDemoStarted),
                R.id.b_3, R.id.b_1, R.id.ad);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // onDestroy is reached both from the lifecycle event and from the "melmezaDeviceSet"
        // broadcast. The flag makes any second call report and return instead of unregistering
        // twice.
        if (destroyed) {
            AppUtils.logException(new Throwable("Eval onDestroy() called twice!"));
            return;
        }
        destroyed = true;

        final MainActivity activity = activityRef.get();
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
            activity.paneLayout.removeOnLayoutChangeListener(this);
            activity.unregisterReceiver(this);

            final ViewParent parent = root.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(root);
            }
        }

        // The ad banner (ads SDK, not in this build) shows nothing here, so it has nothing to
        // release.

        // This sits outside the activity null check and uses the application context, so the local
        // registration is undone in every case.
        LocalBroadcastManager.getInstance(AppUtils.appContext).unregisterReceiver(this);
    }

    /**
     * Translates the view so its horizontal center lands on w/2 and its bottom edge on h. Example:
     * w=1080, left=100, width=160 gives deltaX = 540 - (80 + 100) = 360; h=1920, bottom=1700 gives
     * deltaY=220. Layout positions are used because the translation is relative to them, not to
     * the current translated position.
     */
    public final void animateToCenter(@NonNull View view, boolean tocenter, int w, int h) {
        final float deltaX;
        final float deltaY;
        if (tocenter) {
            final float originalX = view.getLeft();
            deltaX = w / 2f - (view.getWidth() / 2f + originalX);
            deltaY = h - view.getBottom();
        } else {
            deltaX = 0f;
            deltaY = 0f;
        }

        view.animate()
                .translationX(deltaX)
                .translationY(deltaY)
                .start();
    }

    public interface ViewAction {
        void accept(View view);
    }

    /**
     * A null root skips every id. An id not found under root passes null to the action.
     */
    public final void applyToViews(@Nullable View root, @NonNull ViewAction viewAction, @IdRes int... ids) {
        if (root == null) return;
        for (int id : ids) {
            viewAction.accept(root.findViewById(id));
        }
    }

    public final void updateDiscoveryState(boolean isDiscoveryFinished) {
        final MainActivity activity = activityRef.get();
        if (activity == null) return;

        // The root is looked up on the activity by its id rather than taken from the field.
        // If it is not attached, nothing is updated.
        applyToViews(activity.findViewById(R.id.floatingButtons),
                new DiscoveryStateAction(isDiscoveryFinished),
                R.id.b_3, R.id.b_1, R.id.b_2);
    }

    /**
     * Recomputes the centered position from the container's new size on every layout change while
     * a demo runs, so the button stays centered after resizing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The container's context is cast to MainActivity; any other context makes the cast throw.
        final MainActivity activity = (MainActivity) v.getContext();
        if (activity.connection != null) {
            if (demoButton != null)
                animateToCenter(demoButton, true, right - left, bottom - top);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are ignored.
        if (action == null) return;
        switch (action) {
            case "melmezaDeviceSet":
                // A device being set removes the whole evaluation view and its registrations.
                onDestroy();
                break;
            case "obdDmStart":
                updateDemoState(true);
                break;
            case "obdDmFinish":
                updateDemoState(false);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                updateDiscoveryState(false);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                updateDiscoveryState(true);
                break;
        }
    }

}
