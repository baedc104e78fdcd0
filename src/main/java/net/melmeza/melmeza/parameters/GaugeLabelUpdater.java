/*
 * Runnable that refreshes gauges after a parameter changes and then draws attention to the labels
 * showing it. It first updates the registry's gauge. It shows labelText as a toast only when the
 * text is non-null, the registry is ready and the activity is at least RESUMED. It then collects
 * the value labels of the tiles found for the parameter, plus one fixed pane view for ECT, IAT,
 * MAP or TPS. Each collected label gets a scale animation when animate is set, or has its current
 * animation cancelled otherwise.
 */
package net.melmeza.melmeza.parameters;

import android.view.animation.Animation;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.ListenerAdapter;
import app.gauge.GaugeView;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.gauges.MainGauges;
import net.melmeza.melmeza.gui.BaseViewAnimation;
import net.melmeza.melmeza.gui.TextScaleAnimation;
import app.ui.GaugePane;
import app.ui.util.UiUtils;

public final class GaugeLabelUpdater implements Runnable {
    public final ParameterRegistry parameterSet;
    public final String labelText;
    public final MainActivity activity;
    public final Parameter parameter;
    public final boolean animate;

    public GaugeLabelUpdater(ParameterRegistry parameterSet, String labelText, MainActivity activity, Parameter parameter, boolean animate) {
        this.parameterSet = parameterSet;
        this.labelText = labelText;
        this.activity = activity;
        this.parameter = parameter;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.parameterSet.updateGauge();
        MainActivity activity = this.activity;
        String text = this.labelText;
        if (text != null && ParameterRegistry.ready
                && ((LifecycleRegistry) activity.getLifecycle()).getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
            UiUtils.toast(text, false);
        }
        // i starts at 1 because the IAT case assigns nothing and relies on that default.
        int i = 1;
        ArrayList<TextView> arrayList = new ArrayList<>();
        GaugeView[] gauges = MainGauges.findTiles(activity, new ListenerAdapter(this.parameter, 7));
        TextView[] labels = new TextView[gauges.length];
        for (int j = 0; j < gauges.length; j++) {
            labels[j] = gauges[j].getValueLabel();
        }
        Collections.addAll(arrayList, labels);
        String parameterName = this.parameter.name2;
        // Switching on a String throws NullPointerException if name2 is null.
        switch (parameterName) {
            case "ECT":
                i = 0;
                break;
            case "IAT":
                break;
            case "MAP":
                i = 2;
                break;
            case "TPS":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        int i2;
        // Turns the index 0 to 3 into the ECT, IAT, MAP or TPS pane id, and -1 means no extra view
        // is added.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        i2 = -1;
                    } else {
                        i2 = GaugePane.ID_TPS;
                    }
                } else {
                    i2 = GaugePane.ID_MAP;
                }
            } else {
                i2 = GaugePane.ID_IAT;
            }
        } else {
            i2 = GaugePane.ID_ECT;
        }
        if (i2 > -1) {
            // The view with that id must be a TextView, or the cast throws.
            arrayList.add((TextView) activity.findViewById(i2));
        }
        for (TextView view : arrayList) {
            boolean z = this.animate;
            if (z) {
                Animation animation = view.getAnimation();
                // A new 500 TextScaleAnimation is made only when no BaseViewAnimation is running
                // or the current one has ended; otherwise the running one just has cancelRequested
                // cleared.
                if (!(animation instanceof BaseViewAnimation) || ((BaseViewAnimation) animation).hasEnded()) {
                    TextScaleAnimation textScaleAnimation = new TextScaleAnimation(view, 500);
                    textScaleAnimation.color = view.getCurrentTextColor();
                } else {
                    ((BaseViewAnimation) animation).cancelRequested = false;
                }
            } else {
                // Any animation is cancelled here, not only a BaseViewAnimation.
                Animation animation2 = view.getAnimation();
                if (animation2 != null) {
                    animation2.cancel();
                }
            }
        }
    }
}
