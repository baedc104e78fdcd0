/*
 * Base for controllers that check a shared state against the work specs they claim.
 * processWorkSpecs collects the ids of matching specs, then registers with or leaves the tracker
 * set held in trackers. It then reports to tracker. When the state is null or isStateConstrained
 * holds, all ids go to tracker.b. Otherwise only ids for which tracker.a returns true go to the
 * tracker's callback.
 */
package constraint;

import M0.n_2;
import R0.b_2;
import R0.c_2;
import T0.d_2;
import V0.i_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ConstraintController {
    /**
     * Last state read from trackers. It is null until first registration, and dispatchConstraints
     * treats null like a constrained state.
     */
    public Object currentValue;
    public c_2 tracker;
    /**
     * Ids of the work specs matched in the last processWorkSpecs call.
     */
    public final ArrayList workSpecIds = new ArrayList();
    public final d_2 trackers;

    public ConstraintController(d_2 constraintTrackers) {
        this.trackers = constraintTrackers;
    }

    public final void dispatchConstraints(c_2 constraintTracker, Object obj) {
        // Does nothing when no ids are matched or no tracker is set.
        if (this.workSpecIds.isEmpty() || constraintTracker == null) {
            return;
        }
        if (obj == null || isStateConstrained(obj)) {
            constraintTracker.b(this.workSpecIds);
        } else {
            // The id checks and the callback call both happen while holding the tracker's c lock.
            synchronized (constraintTracker.c) {
                ArrayList metIds = new ArrayList();
                for (String id : (ArrayList<String>) this.workSpecIds) {
                    if (constraintTracker.a(id)) {
                        n_2 logger = n_2.d();
                        int tag = c_2.d;
                        logger.a();
                        metIds.add(id);
                    }
                }
                b_2 callback = constraintTracker.a;
                if (callback != null) {
                    callback.e(metIds);
                }
            }
        }
    }

    public abstract boolean isConstrained(i_2 workSpec);

    public abstract boolean isStateConstrained(Object obj);

    public final void processWorkSpecs(Collection centralDispatcher) {
        // The list is rebuilt from scratch, so specs missing from this call drop out.
        this.workSpecIds.clear();
        Iterator it = centralDispatcher.iterator();
        while (it.hasNext()) {
            i_2 workSpec = (i_2) it.next();
            if (isConstrained(workSpec)) {
                this.workSpecIds.add(workSpec.a);
            }
        }
        if (this.workSpecIds.isEmpty()) {
            this.trackers.b(this);
        } else {
            d_2 constraintTrackers = this.trackers;
            synchronized (constraintTrackers.c) {
                // add returns false for a controller already in the set, so the state read and
                // dispatch here happen only on first registration.
                if (constraintTrackers.d.add(this)) {
                    // Only the first controller in the set triggers reading the initial state via
                    // a(), followed by d().
                    if (constraintTrackers.d.size() == 1) {
                        constraintTrackers.e = constraintTrackers.a();
                        n_2 logger = n_2.d();
                        int tag = d_2.f;
                        String.format("%s: initial state = %s", constraintTrackers.getClass().getSimpleName(), constraintTrackers.e);
                        logger.a();
                        constraintTrackers.d();
                    }
                    Object obj = constraintTrackers.e;
                    this.currentValue = obj;
                    dispatchConstraints(this.tracker, obj);
                }
            }
        }
        // Runs even after the dispatch above, so a first registration reports twice in one call.
        dispatchConstraints(this.tracker, this.currentValue);
    }
}
