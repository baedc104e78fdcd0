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
        // The rev limit is read once, at construction; each entry is the gear's shift point as a
        // percentage of it.
        this.scale = (int) (Integer) new CounterPreference(settings.context, profile).getNumberValue();
    }

    @Override
    public final String resolve(String key) {
        // Integer division truncates: "90" with a rev limit of 8700 gives 7830. A non-numeric
        // entry throws NumberFormatException.
        return String.valueOf((Integer.parseInt(super.resolve(key)) * this.scale / 100));
    }
}
