/*
 * Per-profile string preference whose key comes from ResourceHelper.resolve with R.string.p3 and
 * StringBuilderFactory.create(profileName), and whose default is the text of R.string.p.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

public class DefaultStringPreference extends Preferences$StringPreferenceWrapper {

    public DefaultStringPreference(Context context, String profileName) {
        super(context,
                ResourceHelper.resolve(context, R.string.p3, StringBuilderFactory.create(profileName)),
                context.getString(R.string.p));
    }
}
