/*
 * Static one-call wrappers around newer Android APIs: reading the top rounded corners from window
 * insets, creating a window context for a display, building ContentInfo objects, marking a job
 * expedited, requesting package checksums and filling media TrackChangeEvent builders. Each method
 * forwards its arguments, adding fixed values where the platform call needs more.
 */
package app.service;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class PlatformCompat {
    public static RoundedCorner getTopRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static Context createDisplayContext(Context context, Display display) {
        // The window type is fixed to TYPE_APPLICATION, and no options bundle is passed.
        return context.createWindowContext(display, WindowManager.LayoutParams.TYPE_APPLICATION, null);
    }

    public static android.view.ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new android.view.ContentInfo.Builder(clip, source);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    /**
     * Expedited is always set to true; there is no way to clear it through this helper.
     */
    public static void setExpedited(android.app.job.JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void requestPackageChecksums(PackageManager packageManager, String packageName, ArrayList certificateChain, PackageManager.OnChecksumsReadyListener callback) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Split APKs are excluded, the required-checksum mask is fixed at 8, and certificateChain
        // is passed as the trusted-installer list. Results arrive through callback, while an
        // unknown package or an unencodable certificate surfaces as the declared checked
        // exception.
        packageManager.requestChecksums(packageName, false, 8, certificateChain, callback);
    }

    public static void setTrackAudioSampleRate(android.media.metrics.TrackChangeEvent.Builder builder, int rate) {
        builder.setAudioSampleRate(rate);
    }

    public static void setTrackLanguage(android.media.metrics.TrackChangeEvent.Builder builder, String language) {
        builder.setLanguage(language);
    }

    public static void setContentFlags(android.view.ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentLinkUri(android.view.ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentExtras(android.view.ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
