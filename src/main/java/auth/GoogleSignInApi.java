package auth;

import client.AuthClientBuilder;

import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i_2;

/**
 * Holds the "Auth.GOOGLE_SIGN_IN_API" descriptor, created once when the class loads.
 */
public abstract class GoogleSignInApi {
    public static final i_2 googleSignInApi;

    static {
        h clientKey = new h();
        AuthClientBuilder builder = new AuthClientBuilder(7);
        // Reading the proxy API makes sure it is set up first.
        i_2 proxyApi = ProxyApi.proxyApi;
        googleSignInApi = new i_2("Auth.GOOGLE_SIGN_IN_API", builder, clientKey);
    }
}
