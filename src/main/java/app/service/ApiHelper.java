/*
 * Static wrappers that each forward to one Android framework call: JobInfo content-trigger setup,
 * HTML parsing, an animated progress update, a long click at a point on a ModeSwitcher, and
 * clearing a toolbar's start title margin. noOp does nothing.
 */
package app.service;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import app.sensors.ModeSwitcher;

public abstract class ApiHelper {
    public static void setContentTriggerMaxDelay(android.app.job.JobInfo.Builder builder, long delay) {
        builder.setTriggerContentMaxDelay(delay);
    }

    public static android.app.job.JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new android.app.job.JobInfo.TriggerContentUri(uri, flags);
    }

    public static Spanned fromHtmlText(String html) {
        return Html.fromHtml(html, 0);
    }

    public static void noOp() {
    }

    public static void performLongClickAt(ModeSwitcher view, float x, float y) {
        view.performLongClick(x, y);
    }

    public static void setContentTriggerUpdateDelay(android.app.job.JobInfo.Builder builder, long delay) {
        builder.setTriggerContentUpdateDelay(delay);
    }

    public static void addContentTriggerUri(android.app.job.JobInfo.Builder builder, android.app.job.JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    public static void setProgressAnimated(ProgressBar bar, int progress) {
        // Passing true animates the bar to the new value instead of jumping to it.
        bar.setProgress(progress, true);
    }

    public static void resetTitleMargin(Toolbar toolbar) {
        // Only the start margin is set to zero; the end margin is left as it was.
        toolbar.setTitleMarginStart(0);
    }
}
