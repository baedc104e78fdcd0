/*
 * Holds one shared Api descriptor named "SignIn.API", built once at class load from clientOptions
 * and a new Api.ClientKey; the profile and email Scope objects are created but not kept.
 */
package app.auth2;

import app.api.ApiClientBuilder;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public abstract class SignInApi {
    public static final ApiClientBuilder clientOptions;
    public static final Api signInClient;

    static {
        clientOptions = new ApiClientBuilder(3);
        new Scope(Scopes.PROFILE);
        new Scope(Scopes.EMAIL);
        Api.ClientKey builder = new Api.ClientKey();
        // clientOptions must be assigned before this line because the Api is built from it.
        signInClient = new Api("SignIn.API", clientOptions, builder);
    }
}
