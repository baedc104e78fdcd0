package app.main;

import android.content.Context;

import net.melmeza.melmeza.R;

/**
 * The kind of Bluetooth adapter a car profile uses, each with its own ECU protocol. The order is
 * fixed: code switches on the ordinals (0 HOBD, 1 HTS eCtune, 2 Hondata, 3 ELM327).
 */
public enum AdapterType {
    HOBD(R.string.adapter_type_hobd),
    HTS$ECTUNE(R.string.adapter_type_hts_ectune),
    HONDATA(R.string.adapter_type_hondata),
    OBD2$ELM327(R.string.adapter_type_obd2_elm327);

    /**
     * The adapter type of the current car profile.
     */
    public static volatile AdapterType current = HOBD;

    /**
     * Short name shown in lists, e.g. "HTS ECTUNE".
     */
    public final String label;
    /**
     * String resource that describes the adapter.
     */
    public final int nameResId;

    AdapterType(int nameResId) {
        this.label = name().replace('$', ' ');
        this.nameResId = nameResId;
    }

    public static AdapterType[] all() {
        return values();
    }

    /**
     * Makes the type stored under the given name for the profile the current one and returns it;
     * an empty or unknown name gives HOBD.
     */
    public static AdapterType select(Context context, String profileId, String name) {
        AdapterType type;
        try {
            type = valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            type = HOBD;
        }
        current = type;
        return type;
    }
}
