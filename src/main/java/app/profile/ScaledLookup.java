package app.profile;

import profile.CounterPreference;

import android.content.Context;

import java.util.Objects;

import net.melmeza.melmeza.R;

public final class ScaledLookup extends StringArrayLookup {
    public final int scale;

    public ScaledLookup(Context context, ProtocolSettingsFactory settings) {
        super(settings, context, R.array.scaled_lookup);

        var profile = settings.prefix;
        Objects.requireNonNull(profile);
        // The percentage is read once, at construction.
        this.scale = (int) (Integer) new CounterPreference(settings.context, profile).getNumberValue();
    }

    @Override
    public final String resolve(String key) {
        // Integer division truncates: "250" with scale 80 gives 200, and "5" with scale 10 gives
        // 0. A non-numeric entry throws NumberFormatException.
        return String.valueOf((Integer.parseInt(super.resolve(key)) * this.scale / 100));
    }
}
