/*
 * Email-and-password provider. Binding opens EmailSignInDialog, and initView clears the stored
 * account and signs the Firebase user out. computeHeight reports 7 while a Firebase user is signed
 * in, and -1 otherwise. getConfiguredAuth also serves other code that needs the shared
 * FirebaseAuth with its language set.
 */
package app.auth;

import android.content.Context;

import app.display.GaugeLayoutHelper;
import app.ui.util.AppUtils;
import app.parcel2.ParcelHelper;
import app.work.tasks.BluetoothSession;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Locale;

import net.melmeza.melmeza.activity.MainActivity;

public final class FirebaseAuthProvider extends GaugeLayoutHelper
{
    public FirebaseAuthProvider()
    {
        super();
        auth = getConfiguredAuth();
    }

    public final FirebaseAuth auth;

    public static FirebaseAuth getConfiguredAuth()
    {
        FirebaseAuth authInstance = FirebaseAuth.getInstance();

        Locale locale = Locale.getDefault();
        // The language of the default locale is passed as the language code, e.g. "de" for de_DE.
        // An empty language skips the call.
        String languageCode = locale.getLanguage();

        // The language code sets the language Firebase uses for emails such as verification mail.
        // A failure is logged and ignored, so obtaining the instance still succeeds.
        if(!languageCode.isEmpty())
        {
            try
            {
                authInstance.setLanguageCode(languageCode);
            }

            catch(Exception e)
            {
                AppUtils.logException(e);
                e.toString();
            }
        }

        return authInstance;
    }

    @Override
    public final void onBind(AuthFlowFragment fragment)
    {
        AuthFlowFragment.BaseAuthDialog.showDialog(fragment, EmailSignInDialog.class, "signInDialog");
    }

    @Override
    public final void initView(Context context)
    {
        // Clears the saved account before signing out. A MainActivity host also gets its signed-in
        // view refreshed with an empty BluetoothSession.
        new AccountPreference(context).trySetValue("");

        if(context instanceof MainActivity)
        {
            MainActivity activity = (MainActivity)context;
            ParcelHelper.updateSignedInView(activity, new BluetoothSession(""));
        }

        this.auth.signOut();
    }

    @Override
    public final int computeHeight(AuthFlowFragment fragment)
    {
        int retValue = -1;

        FirebaseUser user = auth.getCurrentUser();

        if(user != null)
        {
            retValue = 7;
        }

        return retValue;
    }
}
