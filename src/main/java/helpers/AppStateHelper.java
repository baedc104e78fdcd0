/*
 * A holder of static helpers that cannot be instantiated. For a null preference, applyValue throws
 * NullPointerException with the message "preference"; otherwise it does nothing and accepts any
 * newValue, null included.
 */
package helpers;

import java.util.Objects;

/**
 * Static helpers shared by the app's merged classes. applyValue is the check a preference-change
 * lambda makes on its arguments before accepting the change (the preference then stores the value
 * itself): the preference must not be null.
 */
public final class AppStateHelper {
    private AppStateHelper() {
    }

    public static void applyValue(Object preference, Object newValue) {
        Objects.requireNonNull(preference, "preference");
    }
}
