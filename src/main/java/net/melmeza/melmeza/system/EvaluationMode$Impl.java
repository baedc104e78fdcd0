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

import app.common.util.ActivityHost;
import app.common.util.AdBannerHolder;
import app.common.util.AppUtils;
import app.common.util.DemoClickHandler;
import app.common.util.DemoStateAction;
import app.common.util.DiscoveryStateAction;
import app.common.util.NoticeClickHandler;
import app.common.util.ShopClickHandler;

import b.o.g;
import b.o.p;
import b.q.a.a_2;

import c.c.b.b.a.h;
import c.c.b.b.g.a.l1;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;

/**
 * Shows the demo, shop and notice buttons and the ad banner of the evaluation mode.
 */
public class EvaluationMode$Impl extends BroadcastReceiver implements g, android.view.View.OnLayoutChangeListener {

    public final WeakReference<MainActivity> activityRef;
    public final View root;
    public final FloatingActionButton demoButton;

    public boolean destroyed = false;

    public EvaluationMode$Impl(final MainActivity activity, ViewGroup globalContainer, ActivityHost host) {

        // Button setup.
        root = View.inflate(activity, R.layout.activity_main_eval, null);

        demoButton = root.findViewById(R.id.evalDemo);
        AppUtils.setButtonColors(demoButton, android.R.color.holo_purple, R.color.white);
        demoButton.setOnClickListener(DemoClickHandler.INSTANCE);

        final FloatingActionButton shopButton = root.findViewById(R.id.evalShop);
        AppUtils.setButtonColors(shopButton, android.R.color.holo_red_dark, R.color.white);
        shopButton.setOnClickListener(ShopClickHandler.INSTANCE);

        root.findViewById(R.id.evalNotice).setOnClickListener(NoticeClickHandler.INSTANCE);

        root.setSelected(true);

        // Subscribe to intents.
        final IntentFilter demoIntentFilter = new IntentFilter();
        demoIntentFilter.addAction("obdDemoStarted");
        demoIntentFilter.addAction("obdDemoFinished");
        demoIntentFilter.addAction("melmezaDeviceSet");
        // The demo and device actions are registered through a_2, and the Bluetooth actions with
        // the activity itself. onDestroy undoes each registration separately.
        a_2.b(activity).c(this, demoIntentFilter);

        final IntentFilter discoveryIntentFilter = new IntentFilter();
        discoveryIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        discoveryIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(this, discoveryIntentFilter);

        // The activity is held weakly so this receiver does not keep it alive. Every later use
        // checks the reference for null first.
        activityRef = new WeakReference<>(activity);

        activity.c_4.a(this);
        globalContainer.addOnLayoutChangeListener(this);

        final View adBanner = root.findViewById(R.id.evalAdBannerContainer);
        new AdBannerHolder(activity, (ViewGroup) adBanner);

        globalContainer.addView(root);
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

        demoButton.setImageDrawable(b.i.c.a_2.b(activity, isDemoStarted
                ? R.drawable.ic_demo_pause
                : R.drawable.ic_demo_play));
        AppUtils.setButtonColors(demoButton, android.R.color.holo_purple, R.color.white);

        final ViewGroup globalContainer = activity.container;
        animateToCenter(demoButton, isDemoStarted,
                globalContainer.getWidth(), globalContainer.getHeight());

        applyToViews(root,
                new DemoStateAction(this, isDemoStarted),
                R.id.evalNotice, R.id.evalShop, R.id.evalAdBannerContainer);
    }

    @p(b.o.e_2.a_2.ON_DESTROY)
    public void onDestroy() {
        // onDestroy is reached both from the lifecycle event and from the "melmezaDeviceSet"
        // broadcast. The flag makes any second call report and return instead of unregistering
        // twice.
        if (destroyed) {
            AppUtils.CrashReporter.INSTANCE.report(new Throwable("Eval onDestroy() called twice!"));
            return;
        }
        destroyed = true;

        final MainActivity activity = activityRef.get();
        if (activity != null) {
            activity.c_4.a.i(this);
            activity.container.removeOnLayoutChangeListener(this);
            activity.unregisterReceiver(this);

            final ViewParent parent = root.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(root);
            }
        }

        // Banner teardown needs only root, so it runs even when the activity has already been
        // collected.
        final ViewGroup adBannerContainer = root.findViewById(R.id.evalAdBannerContainer);
        int childCount = adBannerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View banner = adBannerContainer.getChildAt(i);
            if (banner instanceof h) {
                // Destroy the ad banner.
                final l1 adManager = ((h) banner).b;
                try {
                    final c.c.b.b.g.a.t adService = adManager.i;
                    if (adService != null) {
                        adService.d();
                    }
                } catch (RemoteException e) {
                    c.c.b.b.d.q.a_2.N1("#007 Could not call remote method.", e);
                }
            }
        }
        AdBannerHolder.instance = null;

        // This sits outside the activity null check and uses the application context, so the a_2
        // registration is undone in every case.
        a_2.b(AppUtils.appContext).e(this);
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

        // The root is looked up on the activity by R.id.evalView rather than taken from the field.
        // If it is not attached, nothing is updated.
        applyToViews(activity.findViewById(R.id.evalView),
                new DiscoveryStateAction(isDiscoveryFinished),
                R.id.evalNotice, R.id.evalShop, R.id.evalDemo);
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
        if (activity.isDemoRunning()) {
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
            case "obdDemoStarted":
                updateDemoState(true);
                break;
            case "obdDemoFinished":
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
