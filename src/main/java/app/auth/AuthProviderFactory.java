/*
 * Maps a provider id string to a new provider instance, either the Firebase email-password one or
 * the Google one.
 */
package app.auth;

import app.display.GaugeLayoutHelper;

public abstract class AuthProviderFactory
{
    public static GaugeLayoutHelper createProvider(String id)
    {
        GaugeLayoutHelper helper;

        switch(id)
        {
            case "FIREBASE_EMAIL_PASSWORD":
            {
                helper = new FirebaseAuthProvider();
                break;
            }

            case "GOOGLE":
            {
                helper = new GoogleAuthProvider();
                break;
            }

            // Any other id throws. A null id throws NullPointerException, because a String switch
            // dereferences its argument.
            default:
            {
                throw new RuntimeException("undefined provider id");
            }
        }

        return helper;
    }
}
