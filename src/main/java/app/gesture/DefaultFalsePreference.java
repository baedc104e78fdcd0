/*
 * Declares a BasePreference built from one fixed string resource, with Boolean.FALSE as its value.
 */
package app.gesture;

import android.content.Context;

import net.melmeza.melmeza.preferences.BasePreference;

public class DefaultFalsePreference extends BasePreference {
   public DefaultFalsePreference(Context context) {
      super(context, 2131952563, Boolean.FALSE);
   }
}
