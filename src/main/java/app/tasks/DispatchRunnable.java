/*
 * Bundles many unrelated deferred actions into one Runnable type. The constructor fixes a target
 * object and an integer tag, and run() switches on the tag, casts the target to the type that
 * branch expects and performs one step on it. The longer bodies sit in private helpers. Branches
 * cover work scheduling, views, ads, billing and GL buffers. Tag 5 reposts the same instance each
 * animation frame and tag 24 loops until its thread is interrupted; the other branches finish in
 * one pass.
 */
package app.tasks;

import ads.AdCallbackRelay;
import ads.AdListenerHolder;
import ads.NativeAdCallbackHolder;
import ads.RemoteAdListener;

import android.content.Context;
import android.opengl.GLES20;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.work.Worker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.internal.ads.zzbmb;
import com.google.android.gms.internal.ads.zzbxm;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import adlog.AdLog;
import adservices.AdServiceCall;
import app.dispatch.MultiRoleHolder;
import app.key.WorkSpec;
import app.ui.holder.TrackedReference;
import app.work.scheduler.WorkManagerImpl;
import app.work.tasks.BluetoothSession;
import autoscroll.ListAutoScroller;
import autoscroll.RampScroller;
import billing.BillingClientCore;
import billing.BillingOutcome;
import billing.BillingOutcomes;
import billing.BillingRequest;
import callbacks.CallbackRunnable;
import common.CachedProvider;
import common.TaggedLogger;
import constraints.ConstraintTracker;
import dragging.DragHelper;
import drawer.DrawerDragCallback;
import drawer.DrawerLayoutParams;
import failures.FailureCallback;
import glrender.DynamicMeshDrawable;
import gms.ServiceConnector;
import gms.ThreadBoundTask;
import gmsresult.ConnectionOutcome;
import graphics.AnimatedDrawableContainer;
import listeners.SuccessCallback;
import profiles.ProfileStore;
import sheet.SettleTracker;
import splits.InstallCoordinator;
import splitstate.ListenerRegistry;
import util.concurrent.ListenableFuture;
import views.ViewSupport;
import widgets.DropDownList;
import widgets.OverflowPresenter;
import worker.FailureResult;
import worker.Logger2;
import worker.RetryResult;
import worker.WorkResult;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several small tasks against {@code target}; {@code tag} selects which.
 */
public class DispatchRunnable implements Runnable{

    /**
     * Picks the branch in run(). Values 0 to 28 have their own cases, and any other value falls to
     * the Toolbar branch.
     */
    public final int tag;
    /**
     * Each branch casts this to its own expected type, so a target that doesn't match the tag
     * throws ClassCastException when run() executes.
     */
    public final Object target;

    public DispatchRunnable(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Flushes the profile store only while this runnable is still its pendingTask. If another task
     * has replaced it, this one is stale and returns without flushing. The field is cleared under
     * the store's lock so a later task can be installed, and flush runs after the lock is
     * released.
     */
    private final void releasePending() {
        ProfileStore profileStore = (ProfileStore) target;
        synchronized (profileStore) {
            Runnable pending = profileStore.pendingTask;
            if (pending != this) {
                return;
            }
            profileStore.pendingTask = null;
        }
        ProfileStore.flush(profileStore);
    }

    /**
     * Runs a worker of the class named in the input data, but only after checking constraints.
     * Each early exit reports one outcome. Failure is reported when the class name is empty, the
     * factory returns null or no WorkSpec matches this id. Retry is reported when the constraints
     * are unmet. Otherwise the created worker's future gets a listener on the background executor.
     */
    private final void startConstrainedWork() {
        final ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) target;
        String string = constraintTrackingWorker.getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        if (TextUtils.isEmpty(string)) {
            final Logger2 logger2 = Logger2.get();
            final int workerTag = ConstraintTrackingWorker.v;
            logger2.logError();
            final FailureResult failure = new FailureResult();
            constraintTrackingWorker.t.i(failure);
            return;
        }
        constraintTrackingWorker.u = constraintTrackingWorker.getWorkerFactory().createWorkerWithDefaultFallback(constraintTrackingWorker.getApplicationContext(), string, constraintTrackingWorker.f);
        if (constraintTrackingWorker.u == null) {
            final Logger2 logger3 = Logger2.get();
            final int workerTag2 = ConstraintTrackingWorker.v;
            logger3.logDebug();
            final FailureResult failure2 = new FailureResult();
            constraintTrackingWorker.t.i(failure2);
            return;
        }
        final WorkSpec workSpec = WorkManagerImpl.getInstance(constraintTrackingWorker.getApplicationContext()).workDatabase.workSpecDao().getWorkSpec(constraintTrackingWorker.getId().toString());
        if (workSpec == null) {
            final FailureResult failure3 = new FailureResult();
            constraintTrackingWorker.t.i(failure3);
            return;
        }
        final ConstraintTracker constraintTracker = new ConstraintTracker(constraintTrackingWorker.getApplicationContext(), constraintTrackingWorker.getTaskExecutor(), constraintTrackingWorker);
        // The tracker holds only this worker's spec, so the check below looks at this id alone.
        constraintTracker.replace(Collections.singletonList(workSpec));
        if (!constraintTracker.allConstraintsMet(constraintTrackingWorker.getId().toString())) {
            final Logger2 logger4 = Logger2.get();
            final int workerTag3 = ConstraintTrackingWorker.v;
            logger4.logDebug();
            final RetryResult retry = new RetryResult();
            constraintTrackingWorker.t.i(retry);
            return;
        }
        final Logger2 logger5 = Logger2.get();
        final int workerTag4 = ConstraintTrackingWorker.v;
        logger5.logDebug();
        try {
            final ListenableFuture startWork = constraintTrackingWorker.u.startWork();
            startWork.addListener(new CallbackRunnable(25, constraintTrackingWorker, startWork, false), constraintTrackingWorker.getBackgroundExecutor());
        }
        catch (Throwable throwable) {
            final Logger2 logger6 = Logger2.get();
            final int workerTag5 = ConstraintTrackingWorker.v;
            logger6.logDebug(throwable);
            final Object r = constraintTrackingWorker.r;
            synchronized (r) {
                if (constraintTrackingWorker.s) {
                    Logger2.get().logDebug();
                    final RetryResult retry2 = new RetryResult();
                    constraintTrackingWorker.t.i(retry2);
                }
                else {
                    final FailureResult failure4 = new FailureResult();
                    constraintTrackingWorker.t.i(failure4);
                }
            }
        }
    }

    /**
     * Takes the latest posted value and resets mPendingData to NOT_SET in one locked step, so a
     * value posted afterwards counts as new. setValue runs after the lock is released.
     */
    private final void postPendingValue() {
        Object f2;
        synchronized (((LiveData) target).mDataLock) {
            f2 = ((LiveData) target).mPendingData;
            ((LiveData) target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) target).setValue(f2);
    }

    /**
     * Must run on the thread holding the GL context. Binds the buffer, then copies all of buffer2
     * while holding the drawable's lock, so writers using the same lock can't change it mid-copy.
     * The size is capacity times Float.BYTES; for example, 300 floats copy 1200 bytes.
     */
    private void uploadBuffer() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ((DynamicMeshDrawable)target).bufferId);
        synchronized (((DynamicMeshDrawable)target).lock) {
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, ((DynamicMeshDrawable)target).buffer2.capacity() * Float.BYTES, ((DynamicMeshDrawable)target).buffer2);
        }
    }

    @Override
    public void run() {
        switch (tag){
            // Scans the installed pack directories and reports a version per pack name to the pack
            // service. The Task's success and failure go to separate callbacks on the provided
            // executor.
            case 0:{
                final DefaultProfileManager defaultProfileManager = (DefaultProfileManager) this.target;
                final PackService packService = (PackService) defaultProfileManager.serviceProvider.get();
                final PackStorage storage = defaultProfileManager.storage;
                final HashMap<String, Long> hashMap = new HashMap<>();
                final TaggedLogger log = PackStorage.LOG;
                final HashMap<String, PackLocation> hashMap2 = new HashMap<>();
                try {
                    for (final File file : storage.listPackDirs()) {
                        final String packPath = storage.resolvePackPath(file.getName());
                        PackLocation location = null;
                        resolve: {
                            // A pack counts only if its path resolves and contains an assets
                            // directory. An error is logged when the path exists but assets is
                            // missing.
                            if (packPath != null) {
                                final File file2 = new File(packPath, "assets");
                                if (file2.isDirectory()) {
                                    location = new PackLocation(packPath, file2.getCanonicalPath());
                                    break resolve;
                                }
                                log.error("Failed to find assets directory: %s", new Object[]{file2});
                            }
                            location = null;
                        }
                        if (location == null) {
                            continue;
                        }
                        hashMap2.put(file.getName(), location);
                    }
                }
                catch (IOException ex) {
                    log.error("Could not process directory while scanning installed packs: %s", new Object[]{ex});
                }
                for (final String s : hashMap2.keySet()) {
                    // Two-level lookup: the pack directory's latestVersion names a subdirectory,
                    // and that subdirectory's own latestVersion is recorded. If packs/foo gives 3,
                    // the value comes from packs/foo/3.
                    final int version = (int) PackStorage.latestVersion(new File(storage.getPacksDir(), s));
                    hashMap.put(s, PackStorage.latestVersion(new File(new File(storage.getPacksDir(), s), String.valueOf(version))));
                }
                final Task task = packService.updatePackVersions(hashMap);
                final CachedProvider executorProvider = defaultProfileManager.executorProvider;
                task.addOnSuccessListener((Executor) executorProvider.get(), new SuccessCallback(storage, 4))
                        .addOnFailureListener((Executor) executorProvider.get(), new FailureCallback(10));
                return;
            }
            case 1:{
                // Enables the listener registry and refreshes it under its lock. A
                // SecurityException is ignored and the branch simply returns.
                Context context = (Context) this.target;
                AtomicReference instanceRef = InstallCoordinator.instanceRef;
                try {
                    ListenerRegistry registry = ListenerRegistry.getInstance(context);
                    synchronized (registry) {
                        registry.enabled = true;
                        registry.refresh();
                    }
                } catch (SecurityException ignored) {
                }
                return;
            }
            case 2:{
                // Any exception from starting the installer is swallowed, so this branch never
                // throws.
                try {
                    ((InstallCoordinator)target).installer.start();
                } catch (Exception ignored) {
                }
                return;
            }
            case 3:{
                Worker worker = (Worker)target;
                // Runs the work synchronously. The result goes to one method and any Throwable,
                // errors included, to another method of the same field, so exactly one of them is
                // called.
                try {
                    final WorkResult result = worker.doWork();
                    worker.f.i(result);
                } catch (final Throwable throwable) {
                    worker.f.j(throwable);
                }
                return;
            }
            case 4:{
                releasePending();
                return;
            }
            case 5:{
                // Drives one frame of auto-scroll. A pending reset restarts the ramp at the
                // current time with stopValue 0.5.
                final ListAutoScroller autoScroller = (ListAutoScroller)target;
                if (!autoScroller.animating) {
                    return;
                }
                final boolean needsReset = autoScroller.needsReset;
                final RampScroller scroller = autoScroller.scroller;
                if (needsReset) {
                    autoScroller.needsReset = false;
                    final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    scroller.startTime = currentAnimationTimeMillis;
                    scroller.stopTime = -1L;
                    scroller.deltaTime = currentAnimationTimeMillis;
                    scroller.stopValue = 0.5f;
                }
                // Scrolling continues while no stop time is set or rampDownDuration has not yet
                // passed since it, and shouldAnimate agrees. Otherwise animating is cleared and
                // the runnable is not reposted.
                if ((scroller.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration) && autoScroller.shouldAnimate()) {
                    final boolean needsCancel = autoScroller.needsCancel;
                    final View targetView = autoScroller.targetView;
                    // On the first frame the target view gets one ACTION_CANCEL (action 3), which
                    // drops its own touch handling before the list scrolls under it.
                    if (needsCancel) {
                        autoScroller.needsCancel = false;
                        final long uptimeMillis = SystemClock.uptimeMillis();
                        final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        targetView.onTouchEvent(obtain);
                        obtain.recycle();
                    }
                    // A deltaTime of zero means the ramp was never started.
                    if (scroller.deltaTime == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    final long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                    final float value = scroller.getValueAt(currentAnimationTimeMillis2);
                    final long elapsed = currentAnimationTimeMillis2 - scroller.deltaTime;
                    scroller.deltaTime = currentAnimationTimeMillis2;
                    // The factor 4v − 4v² is 0 at v = 0 or 1 and peaks at 1 when v = 0.5. For
                    // example, 16 ms elapsed, v = 0.5 and targetVelocityY = 2 scroll 32 pixels,
                    // truncated to int.
                    final int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocityY);
                    autoScroller.listView.scrollListBy(delta);
                    final WeakHashMap propertyAnimators = ViewSupport.propertyAnimators;
                    // Reposts this same instance for the next frame while animating stays true.
                    targetView.postOnAnimation(this);
                    return;
                }
                autoScroller.animating = false;
                return;
            }
            case 6:{
                // A null listener is skipped. A RemoteException from the call is logged, not
                // rethrown.
                final RemoteAdListener listener = ((AdCallbackRelay) this.target).holder.listener;
                if (listener != null) {
                    try {
                        listener.zze(1);
                    } catch (RemoteException e) {
                        AdLog.log(5);
                    }
                }

                return;
            }
            case 7:{
                // Same pattern as tag 6, with the listener read directly from the holder.
                final AdListenerHolder holder = (AdListenerHolder) this.target;
                final RemoteAdListener listener = holder.listener;
                if (listener != null) {
                    try {
                        listener.zze(1);
                    } catch (RemoteException e) {
                        AdLog.log(5);
                    }
                }

                return;
            }
            case 8:{
                // Delivers an empty list to the callback when one is set; a RemoteException is
                // logged.
                final NativeAdCallbackHolder holder = (NativeAdCallbackHolder) this.target;
                final zzbmb callback = holder.callback;
                if (callback != null) {
                    try {
                        callback.zzb(Collections.emptyList());
                    } catch (RemoteException e) {
                        AdLog.log(5);
                    }
                }

                return;
            }
            case 9:{
                // Here the target itself is the listener, and a failure is logged together with
                // the exception.
                final zzbxm adListener = (zzbxm) this.target;
                if(adListener != null){
                    try {
                        adListener.zze(1);
                    } catch (RemoteException e) {
                        AdLog.logError("#007 Could not call remote method.", e);
                    }
                }
                return;
            }
            case 10:{
                ((DragHelper)this.target).setDragState(0);
                return;
            }
            case 11:{
                startConstrainedWork();
                return;
            }
            case 12: {
                final AdServiceCall serviceCall = (AdServiceCall)target;
                serviceCall.zzc();
                return;
            }
            case 13: {
                // Fails the billing request in order: the connection state is set to 0, then the
                // FAILURE outcome is logged and delivered to the request.
                final BillingRequest request = (BillingRequest) target;
                final BillingClientCore client = request.client;
                client.setConnectionState(0);
                final BillingOutcome outcome = BillingOutcomes.FAILURE;
                client.logResult(24, 6, outcome);
                request.deliver(outcome);
                return;
            }
            case 14: {
                // Must run on the thread the task should bind to, which is captured here before
                // zza runs.
                final Thread thread = Thread.currentThread();
                final ThreadBoundTask task = (ThreadBoundTask) target;
                ThreadBoundTask.zzc(task, thread);
                task.zza();
            }
            return;

            case 15: {
                ServiceConnector connector = (ServiceConnector) target;
                connector.dispatch();
            }
            return;
            case 16: {
                // Known failures from an activity that is already saved or detached are ignored.
                try {
                    ComponentActivity.access$001((ComponentActivity) target);
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed; any other IllegalStateException
                    // or NullPointerException is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                }
            }
            return;
            case 17: {
                postPendingValue();
            }
            return;
            case 18: {
                // Clearing settlePosted first lets a new settle step be posted. While the drag
                // helper is still settling, the tracker continues toward targetState. Once
                // settling is done, a sheet still in state 2 (settling) is moved to targetState.
                final SettleTracker tracker = (SettleTracker) target;
                tracker.settlePosted = false;
                final BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.behavior;
                final DragHelper dragHelper = behavior.viewDragHelper;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.continueSettlingToState(tracker.targetState);
                }
                else if (behavior.state == 2) {
                    behavior.setStateInternal(tracker.targetState);
                }
            }
            return;
            case 19: {
                final RequestManager requestManager = (RequestManager) target;
                // The request manager becomes a listener of its own lifecycle from this point on.
                requestManager.lifecycle.addListener(requestManager);
            }
            return;
            case 20: {
                com.google.android.gms.common.api.internal.E_2 apiManager = (com.google.android.gms.common.api.internal.E_2) target;
                apiManager.e();
            }
            return;
            case 21: {
                com.google.android.gms.common.api.internal.E_2 apiManager = (com.google.android.gms.common.api.internal.E_2) ((BluetoothSession)this.target).owner;
                com.google.android.gms.common.api.g_2 client = apiManager.b;
                // The disconnect reason is the client's class name followed by the signed-out
                // text.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
            }
            return;
            case 22: {
                final com.google.android.gms.common.api.internal.N_2 connection = (com.google.android.gms.common.api.internal.N_2) target;
                connection.r.b(new ConnectionOutcome(4));
            }
            return;
            case 23: {
                // Peeks a drawer from the edge this callback watches. Gravity 3 means the left
                // edge; any other value is treated as the right edge (5).
                final DrawerDragCallback callback = (DrawerDragCallback) target;
                final int edgeSize = callback.dragHelper.edgeSize;
                boolean leftEdge;
                if (callback.gravity == 3) {
                    leftEdge = true;
                }else {
                    leftEdge = false;
                }
                final DrawerLayout drawerLayout = callback.drawerLayout;
                View view;
                int childLeft;
                if (leftEdge) {
                    view = drawerLayout.findDrawerWithGravity(3);
                    // childLeft is where the drawer rests when only edgeSize pixels show. A
                    // 300-wide left drawer with edgeSize 20 stops at -280, and in a 1080-wide
                    // layout a right drawer stops at 1060.
                    childLeft = (view != null ? -view.getWidth() : 0) + edgeSize;
                }else {
                    view = drawerLayout.findDrawerWithGravity(5);
                    childLeft = drawerLayout.getWidth() - edgeSize;
                }
                // The drawer slides only if it is more hidden than the peek position and its lock
                // mode is 0 (unlocked).
                if (view != null && (leftEdge && view.getLeft() < childLeft || !leftEdge && view.getLeft() > childLeft)
                        && drawerLayout.getDrawerLockMode(view) == 0) {
                    final DrawerLayoutParams layoutParams = (DrawerLayoutParams)view.getLayoutParams();
                    callback.dragHelper.smoothSlideViewTo(view, childLeft, view.getTop());
                    layoutParams.peeking = true;
                    drawerLayout.invalidate();
                    final int rightGravity = 5;
                    View child;
                    // The drawer on the opposite edge is closed with animation.
                    if (callback.gravity != 3) {
                        child = drawerLayout.findDrawerWithGravity(3);
                    }else {
                        child = drawerLayout.findDrawerWithGravity(rightGravity);
                    }
                    if (child != null) {
                        drawerLayout.closeDrawer(child, true);
                    }
                    // Each child gets one ACTION_CANCEL. Setting mChildrenCanceledTouch keeps
                    // later peeks from sending it again while the flag stays set.
                    if (!drawerLayout.mChildrenCanceledTouch) {
                        final long uptimeMillis2 = SystemClock.uptimeMillis();
                        final MotionEvent obtain2 = MotionEvent.obtain(uptimeMillis2, uptimeMillis2, 3, 0.0f, 0.0f, 0);
                        for (int childCount = drawerLayout.getChildCount(), index = 0; index < childCount; drawerLayout.getChildAt(index).dispatchTouchEvent(obtain2), ++index) {}
                        obtain2.recycle();
                        drawerLayout.mChildrenCanceledTouch = true;
                    }
                }
            }
            return;
            case 24: {
                // tertiary must hold a ReferenceQueue whose entries are TrackedReference
                // instances; any other entry type fails the cast.
                MultiRoleHolder multiRoleHolder = (MultiRoleHolder) target;
                // Drains the reference queue until the thread is interrupted.
                while (true) {
                    try {
                        while (true) {
                            // remove() blocks until a reference is enqueued, and each one is
                            // passed to onReferenceCleared. An interrupt restores the flag and
                            // ends the loop.
                            multiRoleHolder.onReferenceCleared((TrackedReference) ((ReferenceQueue) multiRoleHolder.tertiary).remove());
                        }
                    } catch (InterruptedException e10) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 25: {
                uploadBuffer();
            }
            return;
            case 26: {
                // Advances the animation, then invalidates so the new frame is drawn.
                final AnimatedDrawableContainer container = (AnimatedDrawableContainer) target;
                container.animate(true);
                container.invalidateSelf();
            }
            return;
            case 27: {
                final DropDownList dropDownList = (DropDownList) target;
                // Clearing hoverRunnable lets a new hover callback be scheduled, and the state
                // refresh applies the change.
                dropDownList.hoverRunnable = null;
                dropDownList.drawableStateChanged();
            }
            return;
            case 28: {
                final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) target;
                // The keyboard is shown only if the request is still pending, and the flag is then
                // cleared so the same request isn't shown twice.
                if(searchAutoComplete.mHasPendingShowSoftInputRequest){
                    ((InputMethodManager) searchAutoComplete
                            .getContext().getSystemService("input_method"))
                            .showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.mHasPendingShowSoftInputRequest = false;
                }
            }
            return;
            default: {
                // Every tag not matched above treats the target as a Toolbar. Nothing happens if
                // there is no menu view or no presenter.
                final ActionMenuView menuView = ((Toolbar)target).mMenuView;
                if (menuView == null) {
                    return;
                }
                final OverflowPresenter presenter = menuView.mPresenter;
                if (presenter != null) {
                    presenter.showOverflowMenu();
                }
                return;

            }
        }
    }
}
