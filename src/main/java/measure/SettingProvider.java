/*
 * Declares a no-argument supplier of one setting value.
 */
package measure;

/** Supplies a setting value. */
public interface SettingProvider {
    Object get();
}
