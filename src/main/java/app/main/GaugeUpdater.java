/*
 * Runnable posted to update the settings dialog's progress bar and status text; it does nothing
 * once the dialog has no context, as happens for a fragment that is not attached.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import java.util.Locale;

import app.listeners.Units;
import app.service.ApiHelper;

public final class GaugeUpdater implements Runnable {

    public final SettingsDialog fragment;
    public final int progress;
    public final long value;

    public GaugeUpdater(SettingsDialog fragment, int progress, long value) {
        this.fragment = fragment;
        this.progress = progress;
        this.value = value;
    }

    @Override
    public final void run() {
        SettingsDialog dialog = fragment;
        Context context = dialog.getContext();
        if (context != null) {
            int progress = this.progress;
            // API 24 and newer use the animated setter.
            if (Build.VERSION.SDK_INT >= 24) {
                ApiHelper.setProgressAnimated(dialog.progressBar, progress);
            } else {
                dialog.progressBar.setProgress(progress);
            }
            TextView view = dialog.statusText;
            String text;
            // Progress -1 is the placeholder state shown as (-); SettingsDialog posts it while
            // building its view.
            if (progress == -1) {
                text = "(-)";
            } else {
                // The count is the progress value itself, e.g. progress 4 with value 2500000000
                // gives the arguments 4 and 2.5.
                String count = String.valueOf(progress);
                Locale locale = Locale.getDefault();
                var formatter = Units.noUnit;
                // The value is in nanoseconds and is shown in seconds.
                text = context.getString(2131952385, count, String.format(locale, "%.1f", Float.valueOf(value / 1E09F)));
            }
            view.setText(text);
        }
    }
}
