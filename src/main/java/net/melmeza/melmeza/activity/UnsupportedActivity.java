/*
 * Shows a single padded text message taken from the launching intent.
 */
package net.melmeza.melmeza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown by {@link CrashReportingActivity} in place of a screen whose layout could not be built
 * because a resource is missing on this device. It shows the "reason" extra.
 */
public class UnsupportedActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // This is 16 dp converted to pixels: at density 2 it gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // A missing extra passes null, and the TextView then shows empty text.
        text.setText(getIntent().getStringExtra("reason"));
        setContentView(text);
    }
}
