package app.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core2.MultiModeHelper;
import app.display.GaugeLayoutHelper;
import app.parcel2.ParcelHelper;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import app.work.tasks.BluetoothSession;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;

/**
 * Provider for Google accounts. Binding shows the provider choice under "signInDialog".
 */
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
        // Same order as the email provider: clear the stored account, reset the view, then sign
        // out.
        AccountPreference accPref = new AccountPreference(context);
        accPref.setValue("");

        if(context instanceof MainActivity)
        {
            MainActivity activity = (MainActivity)context;
            ParcelHelper.updateSignedInView(activity, new BluetoothSession(""));
        }

        // Rebuilds the default sign-in options with the server client id, then signs out
        GoogleSignInOptions values = GoogleSignInOptions.v;

        new HashSet();
        new HashMap();
        com.google.android.gms.common.internal.I_2.i(values);

        // The scopes are copied so the shared default options stay unchanged.
        HashSet set = new HashSet(values.b);

        String webClientId = values.r;
        Account account = values.c;
        String serverAuthCode = values.s;
        HashMap hashMap = GoogleSignInOptions.b(values.t);
        String hostedDomain = values.u;

        com.google.android.gms.common.internal.I_2.e("SERVER_CLIENT_ID.apps.googleusercontent.com");

        // The condition holds only when no client id is set yet or it equals the one used below.
        com.google.android.gms.common.internal.I_2.b(webClientId == null || webClientId.equals("SERVER_CLIENT_ID.apps.googleusercontent.com"),
            "two different server client ids provided");

        Scope idScope = GoogleSignInOptions.x;

        set.add(idScope);
        Scope basicScope = GoogleSignInOptions.w;
        set.add(basicScope);

        if(set.contains(GoogleSignInOptions.z))
        {
            Scope emailScope = GoogleSignInOptions.y;
            if(set.contains(emailScope))
            {
                set.remove(emailScope);
            }
        }

        boolean accountNull = account == null;

        if(accountNull || !set.isEmpty())
        {
            set.add(idScope);
        }

        String accStr = values.f;
        String email = values.e;
        String clientId = "SERVER_CLIENT_ID.apps.googleusercontent.com";

        // The options rebuilt with the client id produce the client that is signed out.
        GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList(set), account, true, email, accStr, clientId, serverAuthCode, hashMap, hostedDomain);
        com.bumptech.glide.c_2.h(context, gso).signOut();
    }

    @Override
    public final int computeHeight(AuthFlowFragment fragment) // returns 6 after storing a complete signed-in account, else -1
    {
        Context context = fragment.getSafeContext();
        MultiModeHelper helper = MultiModeHelper.getInstance(context);

        GoogleSignInAccount account;

        // The stored account is read while holding the helper's lock.
        synchronized(helper)
        {
            account = (GoogleSignInAccount)helper.secondary;
        }

        if(account == null)
        {
            return -1;
        }

        String email = account.d;
        String id = account.b;
        String idToken = account.c;

        // Email, id and token must all be non-null. Otherwise the user sees a generic toast and
        // the method returns -1.
        if(email != null && id != null && idToken != null)
        {
            FragmentActivity activity = fragment.getActivity();
            String serverAuthCode = account.f;
            // Unlike the email provider, which passes null, this passes the server auth code.
            ParcelHelper.onSignedIn(activity, serverAuthCode, "GOOGLE");

            BluetoothSession state = fragment.getFlowState();
            BaseBundle flowBundle = (Bundle)state.b;

            flowBundle.putString("accEmail", email);
            flowBundle.putString("accId", id);
            flowBundle.putString("accIdToken", idToken);

            return 6;
        }

        // Only whether each value is null is logged, never the values themselves.
        String nullStrEmail = email == null? null : "not null";
        String nullStrId = id == null? null : "not null";
        String nullStrIdToken = idToken == null? null : "not null";

        UiUtils.toastResource(R.string.auth_error_generic, true);
        AppUtils.logException(new Throwable(
            "unexpected null values: email=" + (nullStrEmail) + ", id=" + (nullStrId) + ", idToken=" + (nullStrIdToken)));

        return -1;
    }
}
