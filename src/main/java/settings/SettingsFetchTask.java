/*
 * Runs one of three library tasks, chosen by taskType, whenever a worker calls call. Type 0 reads
 * private fields of a Crashlytics SettingsController and its settings call object through
 * LibraryCalls. It then performs the settings HTTP GET and returns the parsed JSONObject, or null
 * after an IOException. Type 1 invokes the private installation-ID deletion on a
 * FirebaseInstallations source. Any other value invokes a CrashlyticsCore lambda. The source
 * object must be of the class that its type casts to, or a ClassCastException follows.
 */
package settings;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.crashlytics.internal.network.HttpGetRequest;
import com.google.firebase.crashlytics.internal.network.HttpRequestFactory;
import com.google.firebase.crashlytics.internal.settings.SettingsController;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.core2.MultiModeHelper;
import app.callbacks.LibraryCalls;

/**
 * The type Settings fetching task.
 */
public final class SettingsFetchTask implements Callable {
    /**
     * The source object.
     */
    public final Object source;
    /**
     * The Task type.
     */
    public final int taskType;

    /** Crashlytics' settings web call, not public in the library. */
    private static final String HTTP_SOURCE = "com.google.firebase.crashlytics.internal.settings.DefaultSettingsSpiCall";

    /**
     * Instantiates a new Settings fetching task.
     *
     * @param target the source object
     * @param type   task type
     */
    public SettingsFetchTask(final Object target, final int type) {
        taskType = type;
        source = target;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException {
        return switch (taskType) {
            case 0 -> {
                // The source must be a MultiModeHelper whose secondary holds the
                // SettingsController.
                final SettingsController controller = (SettingsController) ((MultiModeHelper) source).secondary;
                final Object settingsSource = LibraryCalls.field(SettingsController.class, "settingsSpiCall", controller);
                final Object settingsRequest = LibraryCalls.field(SettingsController.class, "settingsRequest", controller);
                final Object httpSource = settingsSource;
                JSONObject jsonObject;

                final String requestUrl = (String) LibraryCalls.field(HTTP_SOURCE, "url", httpSource);
                final Logger logger = (Logger) LibraryCalls.field(HTTP_SOURCE, "logger", httpSource);
                // Crashlytics requires this request to run on its blocking worker thread and
                // checks that here, before any network work.
                CrashlyticsWorkers.checkBlockingThread();

                HttpGetRequest createHttpGetRequest;
                try {
                    final HashMap queryParams = (HashMap) LibraryCalls.call(HTTP_SOURCE, "getQueryParamsFor", httpSource, settingsRequest);
                    // Builds the GET from the stored URL and query parameters, and adds a
                    // User-Agent carrying the SDK version and the developer-token header.
                    createHttpGetRequest = ((HttpRequestFactory) LibraryCalls.field(HTTP_SOURCE, "requestFactory", httpSource)).buildHttpGetRequest(requestUrl, queryParams).header("User-Agent", "Crashlytics Android SDK/" + CrashlyticsCore.getVersion()).header("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN");
                    // The library then adds its own request headers, which come from the settings
                    // request.
                    LibraryCalls.call(HTTP_SOURCE, "applyHeadersTo", httpSource, createHttpGetRequest, settingsRequest);
                    logger.d("Requesting settings from " + requestUrl);
                    logger.v("Settings query params were: " + queryParams);
                    // handleResponse turns the executed response into the returned JSONObject.
                    jsonObject = (JSONObject) LibraryCalls.call(HTTP_SOURCE, "handleResponse", httpSource, createHttpGetRequest.execute());
                } catch (IOException e) {
                    logger.e("Settings request failed.", e);
                    jsonObject = null;
                }
                yield jsonObject;
            }
            // The result of the library call is returned unchanged.
            case 1 -> LibraryCalls.call(FirebaseInstallations.class, "deleteFirebaseInstallationId", (FirebaseInstallations) source);
            default -> LibraryCalls.call(CrashlyticsCore.class, "lambda$checkForPreviousCrash$10", (CrashlyticsCore) source);
        };
    }
}
