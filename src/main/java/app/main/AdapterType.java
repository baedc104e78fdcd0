/*
 * Lists the adapter kinds, each with a display resource and the class name of its protocol
 * descriptor. createProtocol builds a descriptor reflectively from that name, so a class the
 * loader cannot find surfaces only at run time. validateCode normalises a typed trouble code to
 * the form that type's ECU reports. select resolves a stored name, writes it back to the profile's
 * preference when it differs, and publishes it in the shared current field.
 */
package app.main;

import android.content.Context;

import app.profile.OxygenSensorList;
import net.melmeza.melmeza.R;

/**
 * The kind of Bluetooth adapter a car profile uses, each with its own ECU protocol. The order is
 * fixed: code switches on the ordinals (0 HOBD, 1 HTS eCtune, 2 Hondata, 3 ELM327).
 */
public enum AdapterType {
    /**
     * The declaration order fixes each ordinal, so inserting or reordering constants changes what
     * code switching on ordinals selects.
     */
    HOBD(R.string.adapter_type_hobd, "hobd.HobdProtocol"),
    HTS$ECTUNE(R.string.adapter_type_hts_ectune, "app.timer.HondaEcuProfile"),
    HONDATA(R.string.adapter_type_hondata, "protocol.Obd1Protocol"),
    // No ELM327 protocol is written; that type reads its ECU the HOBD way.
    OBD2$ELM327(R.string.adapter_type_obd2_elm327, "hobd.HobdProtocol");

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
    /**
     * The ModuleDescriptor class of the type's protocol, named so that this enum stays light.
     */
    public final String protocolClass;

    AdapterType(int nameResId, String protocolClass) {
        // The label comes from the constant name with '$' turned into a space, so renaming a
        // constant changes its label.
        this.label = name().replace('$', ' ');
        this.nameResId = nameResId;
        this.protocolClass = protocolClass;
    }

    /**
     * A new descriptor of this type's protocol (an app.gauge2.ModuleDescriptor).
     */
    public Object createProtocol() {
        try {
            // Looked up by name on every call. A missing class, or one without a no-argument
            // constructor, ends in the IllegalStateException below.
            java.lang.reflect.Constructor<?> constructor = Class.forName(this.protocolClass).getDeclaredConstructor();
            // Lets a constructor that is not public be called.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // Wraps every reflective failure, so callers see one unchecked exception that names
            // the adapter type.
            throw new IllegalStateException("no protocol for " + this, e);
        }
    }

    /**
     * The trouble code a user typed for the car's list of auto-managed codes, as this type's ECU
     * reports it: trimmed and upper-cased, either the OBD form (a system letter and four digits,
     * e.g. P0303; an ELM327 also reports C, B and U codes with hex digits) or, for the Honda ECU
     * adapters, the ECU's own code number (e.g. 73). Null when it is neither.
     */
    public String validateCode(String code) {
        // Locale.ROOT keeps upper-casing the same on every device locale.
        String text = code.trim().toUpperCase(java.util.Locale.ROOT);
        if (this == OBD2$ELM327) {
            // For example, " p0a1f " becomes "P0A1F" and is accepted; "X1234" is rejected.
            return text.matches("[PCBU][0-9A-F]{4}") ? text : null;
        }
        // For the other types, "P0303" and "73" pass; "P0A1F" fails for its hex digit, and "1234"
        // fails because only one to three bare digits are allowed.
        return text.matches("P[0-9]{4}") || text.matches("[0-9]{1,3}") ? text : null;
    }

    public static AdapterType[] all() {
        return values();
    }

    /**
     * Makes the type of the given name the profile's (stored for it, so that its next start reads
     * it again) and the current one, and returns it; an empty or unknown name gives HOBD.
     */
    public static AdapterType select(Context context, String profileId, String name) {
        AdapterType type;
        try {
            // valueOf needs the exact constant name, such as "HTS$ECTUNE"; the label "HTS ECTUNE"
            // falls back to HOBD.
            type = valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            type = HOBD;
        }
        OxygenSensorList stored = new OxygenSensorList(context, profileId);
        // Writes only when the stored name differs, which avoids a needless preference write on
        // every selection.
        if (!type.name().equals(stored.getValue())) {
            stored.trySetValue(type.name());
        }
        // Set after the store, so once current changes the profile's preference already holds the
        // same type.
        current = type;
        return type;
    }
}
