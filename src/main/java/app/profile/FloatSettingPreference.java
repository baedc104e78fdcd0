package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

public class FloatSettingPreference extends FloatEditNumberPreference {

    /**
     * The key comes from R.string.p5 formatted with the profile name. The default is the text of
     * R.string.o_.
     */
    public FloatSettingPreference(Context context, String profileName) {
        super(context,
                ResourceHelper.resolve(context, R.string.p5, StringBuilderFactory.create(profileName)),
                context.getString(R.string.o_));
    }
}
