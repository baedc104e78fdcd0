/*
 * Base activity that tags crash reports with the activity, lets a subclass stop startup through
 * isEnabled, inflates getLayoutResId() and then calls setupViews. If inflation fails on a missing
 * resource, it hands over to UnsupportedActivity. It also stores a requested orientation in its
 * own intent, and every activity it starts receives that value as an extra.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.InvocationTargetException;

import app.ui.util.AppUtils;

public abstract class CrashReportingActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is rebuilt from the application's configuration, so the activity's
        // resources follow the application-level settings instead of those of newBase.
        Resources resources = newBase.getApplicationContext().getResources();
        final Configuration config = resources.getConfiguration();
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics firebaseCrashlytics = AppUtils.getCrashlytics();
        if (firebaseCrashlytics != null) {
            firebaseCrashlytics.setCustomKey("activity", toString());
        }
        // finish() runs before super.onCreate, so isFinishing() is already true below and a
        // disabled activity never inflates its layout.
        if (!isEnabled())
            finish();
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        try {
            setContentView(getLayoutResId());
        } catch (InflateException e) {
            // Walks to the deepest cause and unwraps reflection wrappers on the way. For example,
            // InflateException, then InvocationTargetException, then NotFoundException stops on
            // the NotFoundException, whose cause is null.
            Throwable showDetail = e;
            while (showDetail.getCause() != null) {
                showDetail = showDetail.getCause();
                if (showDetail instanceof InvocationTargetException) {
                    showDetail = ((InvocationTargetException) showDetail).getTargetException();
                }
            }
            if (showDetail instanceof Resources.NotFoundException) {
                Intent intent = new Intent(this, UnsupportedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("reason", getString(2131953121, showDetail));
                // This call goes through the startActivity override below, so the orientation
                // extra is copied here as well.
                startActivity(intent);
                finish();
                return;
            }
            throw e;
        }
        setupViews();
    }

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        Intent intent = getIntent();
        // remembered so that started activities get the same orientation
        intent.putExtra("orientationExtra", requestedOrientation);
    }

    @Override
    public final void startActivity(Intent intent) {
        // Nothing is copied when the current intent has no extras, and the new intent is started
        // unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            intent.putExtra("orientationExtra", extras.getInt("orientationExtra"));
        super.startActivity(intent);
    }

    public abstract int getLayoutResId();

    public abstract void setupViews();

    public boolean isEnabled() {
        return true;
    }
}
