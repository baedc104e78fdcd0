/*
 * Shows the welcome screen. It fills three HTML text views from pairs of string resources, sets
 * the notice text and wires the finish button through a lifecycle-bound deferrer. The system bars
 * are hidden at creation and again whenever the activity resumes or regains focus.
 */
package net.melmeza.melmeza.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.preferences.dialog.ClickHandler;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;
import net.melmeza.melmeza.utils.UiUtils$ButtonClickDeferrer;

@SuppressLint("CustomSplashScreen")
public class FirstLaunchActivity extends AppCompatActivity {

    public static final int INITIAL_STEP = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Each row holds a view id and two string ids, which are passed together to the helper
        // that builds that view's HTML.
        final int[][] texts = {
                {R.id.text1, R.string.intro_title, R.string.app_intro_head},
                {R.id.text_lite, R.string.app_intro_head_lite, R.string.app_intro_head_lite},
                {R.id.text5, R.string.app_intro3, R.string.app_intro3}
        };

        for (var v : texts) {
            ((HtmlTextView) findViewById(v[0])).setHtmlText(com.bumptech.glide.c_2.j(v[1], v[2]));
        }

        com.bumptech.glide.c_2.m((TextView) findViewById(R.id.beta_notice), R.string.intro_title,
                AppUtils.getStringResource(R.string.app_intro4));

        // The deferrer receives the activity's lifecycle, so the finish button's handling is tied
        // to it.
        new UiUtils$ButtonClickDeferrer(getLifecycle(), (Button) findViewById(R.id.btn_finish),
                20, new ClickHandler(this, 15));
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UiUtils.hideSystemBars(this);
    }
}
