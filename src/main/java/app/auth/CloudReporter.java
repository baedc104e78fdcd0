/*
 * Builds a JSON request from the auth flow's state when constructed and lets callers add top-level
 * or nested fields. It then posts the request over HTTP on a background thread and delivers the
 * reply, wrapped in an AuthInfo, back on the main thread. send serializes the payload at call
 * time, so fields added afterwards go only into a later send. Network failures and non-200 replies
 * reach the callback as an empty reply rather than as an exception.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.listeners.DispatchingCallback;
import app.ui.util.AppUtils;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.SafeJsonObject;

/**
 * Client of the app's licence backend. The request JSON names the device, adapter type, account
 * and app version; a caller adds the "action" (DEV_AUTH, ACC_TRIAL, ACC_LINK) and sends it. The
 * reply JSON (error_code, token, ids, trials, expire, ...) reaches the callback on the main thread
 * as an AuthInfo; no answer reads as an empty one (error_code -1). The address is the setting
 * pref_licence_server_url.
 */
public class CloudReporter {
    public final AuthFlowFragment flow;
    public final SafeJsonObject payload = new SafeJsonObject();

    public CloudReporter(AuthFlowFragment flow) {
        this.flow = flow;
        // The fields are taken from the flow state once, here; later changes to that state do not
        // reach this request.
        BluetoothSession state = flow.getFlowState();
        Bundle bundle = (Bundle) state.bundle;
        this.payload.putSafe(state.getDeviceId(), "device");
        this.payload.putSafe(state.getAdapterType().name(), "protocol");
        this.payload.putSafe(bundle.getString("accId"), "accId");
        this.payload.putSafe(bundle.getString("accEmail"), "accEmail");
        this.payload.putSafe(bundle.getString("accIdToken"), "accIdToken");
        this.payload.putSafe(state.getAuthInfo().store.optString("token_local"), "token_local");
        this.payload.putSafe("2.10.143", "version");
    }

    /**
     * Sets key in the request, or in its member object when object is not null.
     */
    public final void putJson(String object, String key, Object value) {
        if (object == null) {
            this.payload.putSafe(value, key);
            return;
        }
        // The member object is copied through its JSON text, changed, and put back under the same
        // name, replacing the old entry. For example, putJson("opts", "a", 1) followed by
        // putJson("opts", "b", 2) leaves opts holding both keys.
        SafeJsonObject member = SafeJsonObject.parseOrEmpty(String.valueOf(this.payload.optJSONObject(object)));
        this.payload.putSafe(member.putSafe(value, key), object);
    }

    /**
     * Posts the request on a worker thread; the callback gets the reply on the main thread.
     */
    public void send(FlowCallback callback) {
        // The worker thread captures only the application context.
        final Context context = this.flow.getSafeContext().getApplicationContext();
        // The body is fixed here, so putJson calls made after send do not change what is posted.
        final String body = this.payload.toString();
        // The callback is reached through a DispatchingCallback of kind 3 that also holds this
        // reporter.
        final FlowCallback checked = new DispatchingCallback(3, this, callback);
        new Thread(() -> {
            // The blocking network call runs off the main thread, where Android forbids network
            // access.
            String reply = post(serverUrl(context), body);
            // A new AuthInfo is built from the raw reply, which is empty on failure, and handed
            // over on the main thread together with the flow.
            AppUtils.runOnMainThread(() -> checked.onResult(this.flow, new AuthInfo(reply, 0)));
        }, "Melmeza_CloudReporter").start();
    }

    public static String serverUrl(Context context) {
        // The user's setting wins; the built-in string resource is the default when the setting is
        // unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.pref_licence_server_url), context.getString(R.string.licence_server_url));
    }

    /**
     * The reply body, or "" when the server cannot be reached or answers with an error status.
     */
    public static String post(String address, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Connecting and reading each give up after 15 seconds, so a dead server ends in an
            // empty reply rather than a hung thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, counts as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read signals the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                // The reply is decoded as UTF-8, matching the request's charset.
                return reply.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            // Disconnect runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
