package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public final class ChoicePreferences extends ProfileBase {
    public ChoicePreferences(Context context, String profileName) {
        super(context, profileName, R.string.obd_pid_current_title, 0);
    }

    @Override
    public final int[] getTitleIds() {
        // These are the same three titles ParameterPreference uses for kinds 2, other, and 1.
        return new int[]{R.string.sensor_oxygen_max_title, R.string.sensor_oxygen_min_title, R.string.sensor_timeout_title};
    }
}
