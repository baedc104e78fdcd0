package kline;

import prefs.BooleanPreference;
import app.profile.CoolantListPreference;

import app.service.ServiceRef;

import net.melmeza.melmeza.activity.MainServiceActivity;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.service.MainService;

/**
 * Runnable that closes a ParameterDialog and may first save its choice. It acts only if the dialog
 * is attached and resumed and its requestId still equals this token. With a car profile, it stores
 * the selected value and sets the profile's BooleanPreference to false before dismissing.
 * Otherwise it just dismisses.
 */
public final class DelayedRefresh implements Runnable {

    public final ParameterDialog owner;

    public final long token;

    public DelayedRefresh(final ParameterDialog owner, final long token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final void run() {
        final ParameterDialog owner = this.owner;
        final MainServiceActivity mainServiceActivity = (MainActivity) owner.getActivity();
        // A token that no longer matches requestId makes this run a no-op, so superseded runs are
        // ignored.
        if (mainServiceActivity != null && owner.isResumed() && owner.requestId == this.token) {
            if (CarProfileManager.hasProfile()) {
                final String profileId = CarProfileManager.profileId;
                final CoolantListPreference coolantListPreference = new CoolantListPreference(mainServiceActivity, profileId);
                final String selectedValue = owner.selectedValue;
                coolantListPreference.trySetValue(selectedValue);
                new BooleanPreference(mainServiceActivity, profileId).trySetValue(Boolean.FALSE);
                final ServiceRef service = mainServiceActivity.getBoundService();
                if (service != null) {
                    ((ObdKLineConnection) ((MainService) service).logRunner).setMonitoring(false);
                }
            }
            // Runs whether or not a profile exists.
            owner.dismiss();
        }
    }
}
