/*
 * Groups what is needed to place overlay views on one gauge pane: the context, the pane, and the
 * parameter registry the values come from. addOverlayViews then builds the views for one named
 * sensor in one corner.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;

import app.listeners.UnitFormatter;
import app.ui.GaugePane;
import app.ui.LabelView;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import ui.autosize.FadingTextView;

/**
 * The views of the small sensor gauges in the corners of the centre dial (their needles are drawn
 * on the GL surface): the value text of each sensor and a touch area over its gauge.
 */
public final class SensorOverlayGroup {
    public final int kind;
    public final Context context;
    public final GaugePane pane;
    public final ParameterRegistry registry;

    public SensorOverlayGroup(Context context, GaugePane pane, ParameterRegistry registry, int kind) {
        this.kind = kind;
        this.context = context;
        this.pane = pane;
        this.registry = registry;
    }

    /**
     * Adds the views of the sensor named name in the corner that gravity names: its value text,
     * with the view id id (GaugeLabelUpdater flashes it when the value leaves its range), and a
     * LabelView whose long press shows the sensor's name.
     */
    public static void addOverlayViews(SensorOverlayGroup group, String name, int id, int gravity) {
        // The parameter's secondary must be a UnitFormatter, whose decimals set the precision of
        // the value text.
        Parameter parameter = group.registry.require(name);
        // Only the horizontal and vertical bits of gravity are tested. Anything that is not LEFT
        // counts as right, and anything that is not TOP counts as bottom, so CENTER lands
        // bottom-right. START counts as left, because its low bits equal LEFT.
        boolean left = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
        boolean top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        // The positions mirror across the centre: x is -1.25 on the left and 1.25 on the right,
        // and y is 0.03 at the top and 0.97 at the bottom. The other numbers are the same for
        // every corner.
        FadingTextView value = new FadingTextView(group.context, group.pane, 1, ((UnitFormatter) parameter.secondary).decimals,
                left ? -1.25f : 1.25f, top ? 0.03f : 0.97f, 0.4f, 0.1f);
        value.setId(id);
        value.setLayoutParamsGravity(gravity);
        // The text observes the parameter, so it keeps being updated from then on instead of being
        // set once here.
        parameter.observe(value);
        // The LabelView is not stored here. It sits nearer the centre than the value text, with x
        // at plus or minus 1.0 and y at 0.25 or 0.75.
        new LabelView(group.context, group.pane, name, left ? -1.0f : 1.0f, top ? 0.25f : 0.75f);
    }
}
