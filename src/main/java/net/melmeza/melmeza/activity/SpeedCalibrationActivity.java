/*
 * Shows the ECU vehicle speed beside the GPS speed for speed calibration. The constructor looks up
 * "VSS" (optional) and "VSS$GPS" (required) in the parameter registry. setupViews binds both
 * parameters to their text views and builds the dial. It also creates two calibrators limited to
 * 70–110 in kph units, attaches the GL renderer and posts an EnableFlagAction to the GPS tracker.
 * onDestroy reverses this: it cancels the sampler timer, posts a DisableFlagAction with the same
 * listener and flag, and unregisters the calibrator and both text views. The system bars are
 * hidden again on resume and on every focus change.
 */
package net.melmeza.melmeza.activity;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.auth.AccountDialogClickListener;
import state.ConnectionState;
import app.preferences.dialog.ClickHandler;
import app.preferences.dialog.PercentPreferenceDialog;
import app.listeners.Units;
import app.main.EcuManager;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gps.DisableFlagAction;
import net.melmeza.melmeza.gps.EnableFlagAction;
import net.melmeza.melmeza.gps.FlagAction;
import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.gui.layout.text.adapted.HeightAdaptedTextView;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.parameters.RangedParameter;
import net.melmeza.melmeza.parameters.TextListener;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;
import app.ui.util.UiUtils;

public class SpeedCalibrationActivity extends CrashReportingActivity {
    public static final int DEFAULT = 0;
    /** Vehicle speed reported by the ECU */
    public final Parameter vssParameter;
    /** Speed reported by the GPS */
    public final Parameter gpsParameter;
    /** Listener registered with the GPS tracker */
    public final SpeedUpdateTask gpsListener = new SpeedUpdateTask(this);
    /** Holds the dial and slider views */
    public SpeedIndicatorView speedHolder;
    public TextView speedText;
    public ChannelSampler speedCalibrator;
    public SpeedCalibrationSession gpsCalibrator;

    public SpeedCalibrationActivity() {
        final ParameterRegistry registry = ParameterRegistry.instance;
        // "VSS" may be absent, so every use of vssParameter is null-checked; the GPS parameter is
        // obtained with require instead.
        vssParameter = registry.get("VSS", false);
        // While disconnected, a non-zero ECU speed is reset to 0 so the display starts at 0
        // without a connection.
        if (vssParameter != null &&
            EcuManager.INSTANCE.isState(ConnectionState.DISCONNECTED)
            && vssParameter.value.intValue() != 0) {
            vssParameter.setCurrentValue(0);
        }
        gpsParameter = registry.require("VSS$GPS");
    }

    @Override
    public final int getLayoutResId() { return R.layout.activity_speed_calibrate; }

    @Override
    public final void setupViews() {
        final ThemeColor theme = ThemeSetting.resolveTheme(this);
        final int textColor = theme.toColor();

        // Get the speed views
        final View gpsSpeedHolder = findViewById(R.id.gps_speed_holder);
        final View bluetoothSpeedHolder = findViewById(R.id.bt_speed_holder);
        final HeightAdaptedTextView gpsSpeedValue =
            gpsSpeedHolder.findViewById(R.id.speed_value);
        final HeightAdaptedTextView bluetoothSpeedValue = bluetoothSpeedHolder.findViewById(R.id.speed_value);

        // Set up marquee scrolling parameters for GPS speed
        gpsSpeedValue.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        //noinspection deprecation
        gpsSpeedValue.setMarqueeRepeatLimit(-1);
        gpsSpeedValue.setHorizontalFadingEdgeEnabled(true);
        gpsSpeedValue.setFadingEdgeLength((int)getResources()
            .getDimension(R.dimen.ui_list_spacing_3x));
        gpsSpeedValue.setSelected(true);

        // Both speed values are labelled with the kph unit, the same unit the calibrators and
        // range labels use.
        final String speedUnit = Units.kphUnit.unit;
        for (final TextView view : new TextView[] { gpsSpeedValue, bluetoothSpeedValue }) {
            ((TextView)((ViewGroup)view.getParent()).findViewById(R.id.secondary))
                .setText(speedUnit);
        }
        // "-" stays visible until the observed parameters push their first value.
        bluetoothSpeedValue.setText("-");
        gpsSpeedValue.setText("-");

        // Show the calibration speed range
        final float[] limitSpeed = new float[] {70, 110};
        for (final int i : new int[] {R.id.speedRangeMin, R.id.speedRangeMax}) {
            final TextView view = findViewById(i);
            view.setTextColor(textColor);

            // speedRangeMin selects index 0 (70) and speedRangeMax selects index 1 (110), each
            // formatted with the kph unit.
            view.setText(getString(R.string.calibration_speed_range, Units.kphUnit
                .format(limitSpeed[i == R.id.speedRangeMin ? 0 : 1]), speedUnit));
        }

        speedHolder = new SpeedIndicatorView(
            this,
            findViewById(R.id.progressdial),
            findViewById(R.id.sliderHolder)
        );

        // Set up the calibration parameters and their speed range
        speedCalibrator = new ChannelSampler(this, this, Units.kphUnit);
        gpsCalibrator = new SpeedCalibrationSession(this, this, Units.kphUnit);

        for (final RangedParameter record : new RangedParameter[] {
            speedCalibrator, gpsCalibrator}) {
            record.setMin(limitSpeed[0]);
            record.setMax(limitSpeed[1]);
        }

        // Attach the renderer to the GL surface
        ((GLSurface)findViewById(R.id.progressdialglSurface)).addRenderCallbacks(
            false, new SpeedCalibrationRenderer(this));

        gpsSpeedHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.slider_ign));

        // Set up the action icon
        final ImageView toggle = gpsSpeedHolder.findViewById(R.id.action_icon);
        toggle.setImageResource(R.drawable.ic_play);
        toggle.setColorFilter(Color.BLACK);

        speedText = findViewById(R.id.speedText);
        speedText.setTextColor(textColor);

        // Register the GPS listener
        final GpsLocationTracker tracker = GpsLocationTracker.instance;
        // onDestroy posts a DisableFlagAction with this same listener and flag.
        final EnableFlagAction enableAction = new EnableFlagAction(tracker);
        enableAction.statusListener = gpsListener;
        enableAction.flag = GpsStatus.REQUEST_FROM_USER.flag;
        enableAction.fragment = this;
        enableAction.post();

        // Show the ECU and GPS speeds in their text views
        if (vssParameter != null) {
            // Each observed view must be unobserved in onDestroy, using the same view found by the
            // same ids.
            vssParameter.observe(bluetoothSpeedValue);
        }
        gpsParameter.observe(gpsSpeedValue);

        // Tint the floating button with the theme color
        final ImageView fab = findViewById(R.id.fab);
        final int fabColor = ContextCompat.getColor(this, 2131100462);
        final Drawable fabIcon = fab.getDrawable();
        fab.setBackgroundTintList(ColorStateList.valueOf(fabColor));
        // The outline shadow color setters exist only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            fab.setOutlineAmbientShadowColor(textColor);
            fab.setOutlineSpotShadowColor(textColor);
        }
        fabIcon.setTint(textColor);
        fab.setOnClickListener(new ClickHandler(this, 18));
        findViewById(R.id.relativeLayout).setBackground(
            ContextCompat.getDrawable(this,
                theme.dark ? R.drawable.moving_arrow_dark : R.drawable.moving_arrow)
        );

        // Make the activity as fullscreen as possible
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Hide the system bars entirely
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        GpsLocationTracker.instance.refreshPendingRequest(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        speedCalibrator.sampleTimer.cancel();

        final GpsLocationTracker tracker = GpsLocationTracker.instance;
        final FlagAction disableAction = new DisableFlagAction(tracker);
        disableAction.statusListener = gpsListener;
        disableAction.flag = GpsStatus.REQUEST_FROM_USER.flag;
        disableAction.post();
        // The GPS calibrator is removed directly from the GPS parameter's listener list.
        gpsParameter.listeners.remove(gpsCalibrator);

        // Must resolve to the same view that was passed to gpsParameter.observe in setupViews.
        TextListener textListener =
            (TextListener)findViewById(R.id.gps_speed_holder).findViewById(R.id.speed_value);
        gpsParameter.unobserve(textListener);
        // The ECU view is unobserved only when VSS exists, matching the null check in setupViews.
        if (vssParameter != null) {
            vssParameter.unobserve(
                (TextListener)findViewById(R.id.bt_speed_holder).findViewById(R.id.speed_value));
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Make the activity fullscreen again any time it regains focus
        UiUtils.hideSystemBars(this);
    }

    @NonNull
    @Override
    public final String toString() {
        return "SpeedCalibrationActivity";
    }

    public static class CalibrationDialog extends PercentPreferenceDialog {
        @Override
        public final AlertDialog.Builder createBuilder() {
            // Adds the calibration title and an apply button to the percent preference dialog's
            // builder.
            return super.createBuilder()
                .setTitle(R.string.speed_cal_dialog_title)
                .setPositiveButton(R.string.speed_cal_apply, new AccountDialogClickListener(this, 11));
        }
    }
}
