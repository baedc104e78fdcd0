/*
 * Float flavor of NotificationStyle. It boxes values as Float and builds piecewise mappings that
 * compare node values as Float.
 */
package math.curve;

import app.notification.NotificationStyle;

public final class FloatScale extends NotificationStyle {

    @Override
    public final Number toNumber(float f) {
        return Float.valueOf(f);
    }

    @Override
    public final boolean isLessThan(Number num, Number num2) {
        return ((Float) num).floatValue() > ((Float) num2).floatValue();
    }

    @Override
    public final PiecewiseMapping createInterpolator(ValueNode[] valueNodeArr) {
        // Type 1 makes PiecewiseMapping clamp by comparing Float values.
        return new PiecewiseMapping(valueNodeArr, 1);
    }
}
