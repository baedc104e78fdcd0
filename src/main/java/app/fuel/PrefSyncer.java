/*
 * Ties one fuel gauge profile to the condition set that drives it and to a pending delayed reset.
 * A new instance starts with an empty ConstantRange state and registers its StateListener with the
 * connection state handler. start rebuilds the gauge's conditions from ParamPreference into a
 * filter chain. cancelPending, which locks on the instance as StateListener does, drops any
 * scheduled ResetTask.
 */
package app.fuel;

import java.util.Arrays;
import java.util.Set;

import app.main.ConnectionStateHandler;
import app.ui.util.AppUtils;
import app.profile.SortComparator;
import app.vehicle.sensor.FilterChain;
import math.curve.BooleanOperatorParser;
import math.curve.ConstantRange;
import math.curve.Expression;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class PrefSyncer {
    public final StateListener listener;
    public final FuelGaugeProfile owner;
    public ResetTask pendingTask;
    public Expression state;

    public PrefSyncer(FuelGaugeProfile fuelGaugeProfile) {
        StateListener stateListener = new StateListener(this);
        this.listener = stateListener;
        this.state = new ConstantRange(new BooleanOperatorParser[0], false);
        this.owner = fuelGaugeProfile;
        ConnectionStateHandler.INSTANCE.addListener(stateListener);
    }

    /**
     * Any previous syncer's pending task is cancelled, and the profile is left with no syncer.
     * Keys are sorted by the preference's comparator before filtering.
     */
    public static void start(FuelGaugeProfile fuelGaugeProfile, FilterChain filterChain, boolean z6) {
        Object[] objArr;
        Object[] objArr2;
        PrefSyncer prefSyncer = fuelGaugeProfile.stateHolder;
        if (prefSyncer != null) {
            prefSyncer.cancelPending();
            fuelGaugeProfile.stateHolder = null;
        }
        ParamPreference paramPreference = new ParamPreference(AppUtils.appContext, (String) fuelGaugeProfile.first);
        Set set = paramPreference.keys;
        if (set == null) {
            objArr = null;
        } else {
            objArr = (Object[]) set.toArray(new String[0]);
            Arrays.sort(objArr, new SortComparator(paramPreference, 2));
        }
        if (objArr != null) {
            if (objArr.length == 0) {
                objArr2 = objArr;
            } else {
                objArr2 = Arrays.copyOf(objArr, objArr.length);
            }
            // Keep only the enabled conditions.
            int i6 = 0;
            for (Object obj : objArr2) {
                String str = (String) obj;
                String summaryFor = paramPreference.summaryFor(str);
                SafeJsonObject safeJsonObject = new SafeJsonObject();
                if (summaryFor != null) {
                    safeJsonObject = SafeJsonObject.parseOrEmpty(summaryFor);
                }
                if (safeJsonObject.optBoolean("enabled", true)) {
                    objArr2[i6] = str;
                    i6++;
                }
            }
            if (i6 != objArr2.length) {
                objArr = Arrays.copyOf(objArr2, i6);
            } else {
                objArr = objArr2;
            }
        }
        if (objArr != null) {
            for (Object obj2 : objArr) {
                String str2 = (String) obj2;
                // Each enabled key becomes one CompareCondition that reads its conditions from the
                // stored JSON through a ParamLoader.
                filterChain.add(new CompareCondition(fuelGaugeProfile, str2, new ParamLoader(paramPreference.summaryFor(str2), 1), z6));
            }
        }
    }

    public final void cancelPending() {
        // Locked on this so it cannot interleave with StateListener, which holds the same lock
        // while it checks and sets pendingTask.
        synchronized (this) {
            ResetTask resetTask = this.pendingTask;
            if (resetTask != null) {
                resetTask.cancel();
                this.pendingTask = null;
            }
        }
    }
}
