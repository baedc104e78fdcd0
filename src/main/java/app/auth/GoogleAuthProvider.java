/*
 * Google provider. Binding opens ProviderSelectDialog, and initView clears the stored account and
 * signs out of Google Sign-In. computeHeight turns the last signed-in Google account into
 * flow-state entries. It writes the accEmail, accId and accIdToken keys that
 * SignInCompleteListener writes for email accounts, and ReauthDialog reads accEmail from that
 * bundle.
 */
package app.auth;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.display.GaugeLayoutHelper;
import app.parcel2.ParcelHelper;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import app.work.tasks.BluetoothSession;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;


import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;

public final class GoogleAuthProvider extends GaugeLayoutHelper
{
    @Override
    public final void onBind(AuthFlowFragment fragment)
    {
        AuthFlowFragment.BaseAuthDialog.showDialog(fragment, ProviderSelectDialog.class, "signInDialog");
    }

    @Override
    public final void initView(Context context)
    {
        AccountPreference accPref = new AccountPreference(context);
        accPref.trySetValue("");

        if(context instanceof MainActivity)
        {
            MainActivity activity = (MainActivity)context;
            ParcelHelper.updateSignedInView(activity, new BluetoothSession(""));
        }

        // Rebuilds the default sign-in options with the server client id, then signs out
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // The returned Task is not observed, so sign-out may finish after initView has returned.
        GoogleSignIn.getClient(context, gso).signOut();
    }

    @Override
    public final int computeHeight(AuthFlowFragment fragment) // returns 6 after storing a complete signed-in account, else -1
    {
        // getLastSignedInAccount reads the locally cached account and returns null when no one has
        // signed in with Google.
        Context context = fragment.getSafeContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if(account == null)
        {
            return -1;
        }

        String email = account.getEmail();
        String id = account.getId();
        String idToken = account.getIdToken();

        // All three values are required, and the ID token is present only when the sign-in options
        // requested one.
        if(email != null && id != null && idToken != null)
        {
            FragmentActivity activity = fragment.getActivity();
            // Unlike the email provider, which passes null, this passes the account's photo.
            ParcelHelper.onSignedIn(activity, account.getPhotoUrl(), "GOOGLE");

            BluetoothSession state = fragment.getFlowState();
            BaseBundle flowBundle = (Bundle)state.bundle;

            flowBundle.putString("accEmail", email);
            flowBundle.putString("accId", id);
            flowBundle.putString("accIdToken", idToken);

            return 6;
        }

        // Only whether each value was null is logged, never the values themselves. For example, a
        // missing token logs "idToken=null" beside "email=not null".
        String nullStrEmail = email == null? null : "not null";
        String nullStrId = id == null? null : "not null";
        String nullStrIdToken = idToken == null? null : "not null";

        UiUtils.toastResource(R.string.auth_error_generic, true);
        AppUtils.logException(new Throwable(
            "unexpected null values: email=" + (nullStrEmail) + ", id=" + (nullStrId) + ", idToken=" + (nullStrIdToken)));

        return -1;
    }
}
