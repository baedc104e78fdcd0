/*
 * Claims work specs whose network requirement code is 5. The state counts as constraining when its
 * field a is false or, from API 26 on, when its field c is false.
 */
package constraint;

import M0.n_2;
import R0.a_2;
import T0.d_2;
import V0.i_2;

import android.os.Build;

public final class NetworkMeteredController extends ConstraintController {
    static {
        n_2.h("NetworkMeteredCtrlr");
    }

    public NetworkMeteredController(d_2 constraintTrackers) {
        super(constraintTrackers);
    }

    @Override // constraint.ConstraintController
    public final boolean isConstrained(i_2 workSpec) {
        return workSpec.j.a == 5;
    }

    @Override // constraint.ConstraintController
    public final boolean isStateConstrained(Object obj) {
        a_2 networkState = (a_2) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 26 only field a is checked, after a log call.
        if (sdkInt < 26) {
            n_2.d().a();
            return !networkState.a;
        }
        if (!networkState.a || !networkState.c) {
            return true;
        }
        return false;
    }
}
