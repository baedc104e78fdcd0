/*
 * Drives the speed calibration screen. As a GPS status listener it tracks status; as the task
 * posted after each session sample, it reads both history buffers, updates the hint, scales and
 * recolours the indicator, and checks for completion. Completion needs GPS OK, hint state 0, both
 * series stable and a range below 0.7. It then shows the percentage difference between GPS and
 * VSS, plays the completion animation and, unless in debug, saves the ratio for the current
 * profile.
 */
package net.melmeza.melmeza.activity;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.Locale;

import app.listeners.ConvertingFormatter;
import app.listeners.Units;
import app.log.Logger2;
import app.profile.FloatSettingPreference;
import tasks.Callback;
import anim.ColorBlend;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.gps.GpsStatusListener;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import stats.CalibrationStats;

public final class SpeedUpdateTask implements GpsStatusListener, Runnable {
    public final SpeedCalibrationActivity activity;
    public final SpeedTrendBuffer trendFilter;
    public final CalibrationStats stats;
    /**
     * Hint state: 0 when GPS is at or above the threshold and VSS is at least 1, otherwise 1.
     * Integer.MAX_VALUE means unset and forces the next hint to show.
     */
    public int lastState;
    public GpsStatus gpsStatus;
    /**
     * Set once at completion. After that, updateHint, onChanged and the completion branch of run
     * do nothing, although run still animates the indicator.
     */
    public boolean finished;

    public SpeedUpdateTask(SpeedCalibrationActivity activity) {
        this.activity = activity;

        SpeedTrendBuffer filter = new SpeedTrendBuffer(5);
        filter.maxAbsSlope = -Float.MAX_VALUE;
        this.trendFilter = filter;

        this.stats = new CalibrationStats();

        this.lastState = Integer.MAX_VALUE;
        this.gpsStatus = null;
        this.finished = false;
    }

    public final void updateHint() {
        if (finished || gpsStatus != GpsStatus.OK) return;


        // For example, at GPS 88 the state stays 0 if it was already 0 but is 1 otherwise, so a
        // speed near 90 does not keep flipping the hint.
        int speedIndex = lastState == 0 ? 1 : 0;

        SpeedCalibrationActivity activity = this.activity;
        float gpsValue = activity.gpsParameter.value.floatValue();
        Parameter vss = activity.vssParameter;
        float vssValue = vss == null ? 0.0f : vss.value.floatValue();


        int defaultIndex = SpeedCalibrationActivity.DEFAULT;

        // the speed threshold drops by 4 once it has been reached
        boolean gpsSlowPath = gpsValue < (float)(90 - speedIndex * 4);
        boolean vssSlowPath = vssValue < 1.0f;


        // State 0 needs both speeds high enough; GPS 95 with VSS 0.5 still gives state 1.
        int state = 1;
        if (!gpsSlowPath) {
            state = vssSlowPath ? 1 : 0;
        }

        // The hint changes only when the state changes, so repeated samples in the same state do
        // not restart its fade-in.
        if (lastState != state) {
            lastState = state;

            String message;
            SpeedCalibrationActivity activity2;
            if (state == 0) {
                message = activity.getString(2131953096);
            } else {


                ConvertingFormatter unit = Units.kphUnit;

                activity2 = activity;
                String speedFormatted = unit.format(Integer.valueOf(90));

                Object[] args = {speedFormatted, unit.unit};
                String tmpl = activity2.getString(2131952996, args);

                Object[] args2 = {tmpl};
                message = activity2.getString(2131953095, args2);
            }
            showHint(message);
        }
    }

    public final void showHint(String text) {
        activity.speedText.setText((CharSequence)text);
        activity.speedText.setAlpha(0.0f);
        activity.speedText.animate().alpha(1.0f).setDuration(1000L).start();
    }

    @Override
    public final void onChanged(Object status) {
        GpsStatus gpsStatus = (GpsStatus)status;
        if (finished) return;

        this.gpsStatus = gpsStatus;

        // Resetting to MAX_VALUE makes updateHint show a hint even if the state matches the one
        // shown before GPS left OK.
        if (gpsStatus == GpsStatus.OK) {
            lastState = Integer.MAX_VALUE;
            updateHint();
        } else {

            // A status other than OK shows its toString as the hint and leaves lastState
            // unchanged.
            showHint(gpsStatus.toString());
        }
    }

    @Override
    public final void run() {
        SpeedCalibrationSession session = activity.gpsCalibrator;
        SpeedTrendBuffer trend = trendFilter;
        CalibrationStats statsHolder = stats;
        int torchState;
        // The session lock, also held by accept, makes both sides come from the same sample step.
        synchronized (session) {

            SpeedHistoryBuffer left = session.leftBuffer;
            float gpsRange = Math.abs(left.minValue - left.maxValue);
            SpeedHistoryBuffer right = session.rightBuffer;
            float vssRange = Math.abs(right.minValue - right.maxValue);

            statsHolder.maxRange = Math.max(gpsRange, vssRange);
            statsHolder.leftAverage = session.leftBuffer.average;
            statsHolder.rightAverage = session.rightBuffer.average;


            float[][] leftSamples = (float[][])session.leftBuffer.c;
            float[] leftValues = leftSamples[1];
            float[][] rightSamples = (float[][])session.rightBuffer.c;
            float[] rightValues = rightSamples[1];

            torchState = 1;
            // Either side having a window change above 2 sets torchState to 0.
            if (!trend.isStable(leftValues) || !trend.isStable(rightValues)) {
                torchState = 0;
            }
        }

        float maxRange = stats.maxRange;
        float avgRight = stats.rightAverage;
        float avgLeft = stats.leftAverage;


        updateHint();



        SpeedCalibrationActivity activity = this.activity;

        float rangeRatio = 0.7f;
        // Ranges at or below 0.7, including 0, score 1; a range of 1.4 scores 0.5.
        float rangeScore = Math.min(rangeRatio / maxRange, 1.0f);

        int defaultIndex = SpeedCalibrationActivity.DEFAULT;
        // The GPS average over 90, capped at 1, so 45 gives 0.5; this ratio times the range score
        // gives combined.
        float speedRatio = Math.min(avgLeft / (float)90, 1.0f);

        float combined = rangeScore * speedRatio;

        SpeedIndicatorView indicator = activity.speedHolder;


        // Maps combined from 0 to 1 onto a scale of about 0.23 to 1; 0.5 gives about 0.615.
        float pulseScale = Math.min((combined + 0.3f) / 1.3f, 1.0f);

        View indicatorView = indicator.indicatorView;
        ViewPropertyAnimator animator = indicatorView.animate();
        ViewPropertyAnimator pulsed = animator.scaleX(pulseScale).scaleY(pulseScale);

        pulsed.setDuration(1000L).setListener(indicator.updateCallback).start();

        // The blend factor is 0 up to combined 0.3 and reaches 1 at combined 1; 0.65 gives 0.5.
        float colorT = Math.max((combined - 0.3f) / 0.7f, 0.0f);
        int startColor = -65536;
        int endColor = -16711936;
        Integer colorInt = ColorBlend.blend(colorT, startColor, endColor);


        Object previousColor = indicator.tintColor;


        Object[] colorArgs = new Object[2];
        int idx = 0;
        colorArgs[idx] = previousColor;
        colorArgs[1] = colorInt;
        ValueAnimator colorAnimator = ValueAnimator.ofObject(indicator.animationListener, colorArgs);


        colorAnimator.setDuration(1000L).start();

        // Updated straight away, so the next run's colour animation starts from this target.
        indicator.tintColor = colorInt.intValue();


        boolean tooFar = maxRange < 0.7f;

        if (finished) return;


        // With GPS not OK, run returns before finished is set, so a later run can still complete.
        if (tooFar && torchState != 0 && lastState == 0) {
            if (gpsStatus != GpsStatus.OK) return;

            finished = true;

            // The ratio is the GPS average over the VSS average; 101 over 100 gives 1.01, shown as
            // "+1.00%".
            float ratio = avgLeft / avgRight;


            float roundedPct = (float)((ratio - 1.0f) * 100.0f);


            // Uses the default locale, so the decimal separator follows the device. Negative
            // values already carry a minus sign, which is why only positive values get "+".
            String formatted = String.format(Locale.getDefault(), "%.2f", Float.valueOf(roundedPct));

            StringBuilder sb = new StringBuilder();
            sb.append(roundedPct > 0.0f ? "+" : "");
            sb.append(formatted);
            sb.append("%");
            String whatToCheck = sb.toString();


            String tmpl = activity.getString(2131953097, whatToCheck);

            showHint(tmpl);

            SpeedCalibrationActivity activity2 = this.activity;
            SpeedIndicatorView resultIndicator = activity2.speedHolder;
            // While a show is pending, completion is stored in pendingAction instead of playing
            // now.
            if (resultIndicator.pendingShow) {

                resultIndicator.pendingAction = new Callback(resultIndicator, 3);
            } else {
                resultIndicator.playCompletionAnimation();
            }

            // A true DEBUG extra skips both logging and saving, so the stored ratio stays
            // unchanged.
            if (!activity2.getIntent().getBooleanExtra("DEBUG", false)) {

                Logger2.info(tmpl);



                SpeedCalibrationActivity context = this.activity;
                String profileId = CarProfileManager.profileId;
                FloatSettingPreference pref = new FloatSettingPreference(context, profileId);
                String ratioStr = String.valueOf(Float.valueOf(ratio));
                pref.trySetValue(ratioStr);


                android.support.v4.media.session.b_2.r(2131952533, ratio);
            }
        }
    }
}
