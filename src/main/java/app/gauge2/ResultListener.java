/*
 * Callback interface that receives a single result object through onResult.
 */
package app.gauge2;

public interface ResultListener {
    void onResult(com.google.firebase.auth.internal.g_2 result);
}
