/*
 * Writes one set of rate figures into the views of a RateDisplay. It is a Runnable so RateDisplay
 * can post it to the main thread, where the views may be changed.
 */
package app.preferences.dialog;

import java.util.Locale;

// have to notify on main thread
public final class RateUpdater implements Runnable {
    public final RateDisplay view;
    public final int value, valid;
    public final float period;
    public final int errors;

    public RateUpdater(RateDisplay view, int value, float period, int valid, int errors) {
        this.view = view;
        this.value = value;
        this.period = period;
        this.valid = valid;
        this.errors = errors;
    }

    @Override
    public final void run() {
        // -1 means no value and is shown as "-". The period gets one decimal in the default
        // locale, so 333.33 becomes "333.3" or "333,3".
        view.frequencyView.setText(value == -1 ? "-" : String.valueOf(value));
        view.timeView.setText(period != -1.0F ? String.format(Locale.getDefault(), "%.1f", period) : "-");
        view.validView.setText(String.valueOf(valid));
        view.invalidView.setText(String.valueOf(errors));
    }
}
