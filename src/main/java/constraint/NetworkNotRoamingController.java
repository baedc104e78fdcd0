/*
 * Claims work specs whose network requirement code is 4. The state counts as constraining when its
 * field a is false or, from API 24 on, when its field d is false.
 */
package constraint;

import M0.n_2;
import R0.a_2;
import T0.d_2;
import V0.i_2;

import android.os.Build;

public final class NetworkNotRoamingController extends ConstraintController {
    static {
        n_2.h("NetworkNotRoamingCtrlr");
    }

    public NetworkNotRoamingController(d_2 constraintTrackers) {
        super(constraintTrackers);
    }

    @Override // constraint.ConstraintController
    public final boolean isConstrained(i_2 workSpec) {
        return workSpec.j.a == 4;
    }

    @Override // constraint.ConstraintController
    public final boolean isStateConstrained(Object obj) {
        a_2 networkState = (a_2) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 24 only field a is checked, after a log call.
        if (sdkInt < 24) {
            n_2.d().a();
            return !networkState.a;
        }
        if (!networkState.a || !networkState.d) {
            return true;
        }
        return false;
    }
}
