/*
 * Builds per-profile preference objects of a chosen class by reflection. Each key of the owning
 * ProfileBase becomes one instance. Its preference key is that key followed by a resource string,
 * and its default comes from keyResolver. names() then reads each instance's value back in the
 * same order.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.preferences.StringPreferenceBase;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

public abstract class PreferenceFactory {

    public final ProfileBase profile;
    public final int resId;
    public final KeyedValue keyResolver;
    public final Class prefClass;

    public PreferenceFactory(ProfileBase profile, Class prefClass, int resId,
                             KeyedValue keyResolver) {
        this.profile = profile;
        this.resId = resId;
        this.keyResolver = keyResolver;
        this.prefClass = prefClass;
    }

    /**
     * Wraps the number's text in a kind-0 LiteralKeyEntry, so every profile gets the same default;
     * for example, 5 becomes "5".
     */
    public PreferenceFactory(ProfileBase profile, Class prefClass, int resId,
                             Number number) {
        this(profile, prefClass, resId, new LiteralKeyEntry(number.toString(), 0));
    }

    public final StringPreferenceBase createPreference(String profileName) {
        ProfileBase owner = this.profile;
        String title = owner.context.getString(this.resId);
        String value = this.keyResolver.resolve(profileName);
        try {
            // prefClass must declare a (Context, String, String) constructor. Any failure here,
            // inside that constructor or in the cast is rethrown as RuntimeException.
            Constructor ctor =
                this.prefClass.getDeclaredConstructor(Context.class, String.class, String.class);
            ctor.setAccessible(true);
            return (StringPreferenceBase)
                ctor.newInstance(owner.context, profileName + title, value);
        } catch (Exception e) {
            throw new RuntimeException("PR_MA_MA_PR_GE", e);
        }
    }

    public StringPreferenceBase[] createAll() {
        ProfileBase owner = this.profile;

        StringPreferenceBase[] wrappers;
        // A null key set yields null rather than an empty array, while an empty key set yields a
        // zero-length array.
        if (owner.keys == null) {
            wrappers = null;
        } else {
            String[] keys = owner.entryKeys();
            int length = keys.length;
            // The runtime array type is prefClass[], so the cast to StringPreferenceBase[] holds
            // only when prefClass extends it.
            Object[] created = (Object[]) Array.newInstance(this.prefClass, length);

            for (int i = 0; i < length; ++i) {
                created[i] = createPreference(keys[i]);
            }
            wrappers = (StringPreferenceBase[]) created;
        }

        return (StringPreferenceBase[]) wrappers;
    }

    public final String[] names() {
        StringPreferenceBase[] preferences = createAll();

        String[] names;
        if (preferences == null) {
            names = null;
        } else {
            Object[] values = (Object[]) Array.newInstance(String.class, preferences.length);

            for (int i = 0; i < preferences.length; ++i) {
                values[i] = (String) preferences[i].getValue();
            }

            names = (String[]) values;
        }

        return (String[]) names;
    }
}
