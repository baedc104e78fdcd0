/*
 * Shows a short splash screen before MainActivity. On API 31 and later, or when a running main
 * activity is merely being brought to the front, it forwards to MainActivity at once and finishes.
 * Otherwise the splash fades in over 200 ms on a background that contrasts with the theme, and
 * onResume posts a callback that runs 200 ms later.
 */
package net.melmeza.melmeza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import tasks.Callback;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT = 0;

    @Override
    public final void setTheme(final int resId) {
        // Always use the main theme
        super.setTheme(R.style.AppThemeMain);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skip the splash screen on API 31+ and when the running main activity is brought to the front
        if (Build.VERSION.SDK_INT >= 31 ||
            (MainActivity.getInstance() != null &&
                (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            // Finishing and returning here means the splash layout is never inflated for a
            // forwarded launch.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        final ViewGroup splashContainer = (ViewGroup)View.inflate(this, R.layout.splash, null);

        final View splashLayout = splashContainer.getChildAt(0);
        final ThemeColor theme = ThemeSetting.resolveTheme(this);
        // Dark themes get a white background and light themes a black one.
        splashLayout.setBackgroundColor(theme.dark ? Color.WHITE : Color.BLACK);
        // Run 200ms fade-in animation for the splash
        splashLayout.setAlpha(0f);
        splashLayout.animate().alpha(1f).setDuration(200).start();

        setContentView(splashContainer);
        // Make the activity as fullscreen as possible
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // When onCreate has already finished the activity, no delayed callback is posted.
        if (!isFinishing()) {
            AppUtils.mainHandler.postDelayed(new Callback(this, 4), 200L);
        }
    }
}
