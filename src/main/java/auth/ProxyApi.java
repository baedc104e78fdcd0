/*
 * Creates the static proxyApi object at class load, named "Auth.PROXY_API", with an
 * AuthClientBuilder of argument 8 and a new h. It then constructs a zzbt and discards it.
 */
package auth;

import client.AuthClientBuilder;

import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.internal.auth.zzbt;

public abstract class ProxyApi {
    public static final i_2 proxyApi;

    static {
        h clientKey = new h();
        AuthClientBuilder builder = new AuthClientBuilder(8);
        proxyApi = new i_2("Auth.PROXY_API", builder, clientKey);
        new zzbt();
    }
}
