/*
 * Integer flavor of NotificationStyle. It converts floats to Integer, scaling them first when a
 * ServiceDispatcher is present, and builds piecewise mappings that compare node values as Integer.
 */
package math.curve;

import app.notification.NotificationStyle;

import app.fuel.ServiceDispatcher;

public final class IntScale extends NotificationStyle {

    public final ServiceDispatcher config;

    public IntScale(ServiceDispatcher config) {
        this.config = config;
    }

    @Override
    public final Number toNumber(float f) {
        ServiceDispatcher config = this.config;
        // With no dispatcher the float is only truncated. For example, 2.9 gives 2.
        if (config != null) {
            float factor;
            switch (config.kind) {
                case 23:
                    factor = 51.0F;
                    break;
                default:
                    factor = 13107.0F;
                    break;
            }
            // Example: with kind 23, 0.5 * 51 = 25.5, which truncates to 25 on return.
            f *= factor;
        }
        return Integer.valueOf((int) f);
    }

    @Override
    public final boolean isLessThan(Number num, Number num2) {
        // Unboxes both arguments as Integer, so other Number types throw ClassCastException. It
        // returns true only when num exceeds num2.
        return ((Integer) num).intValue() > ((Integer) num2).intValue();
    }

    @Override
    public final PiecewiseMapping createInterpolator(ValueNode[] valueNodeArr) {
        // Type 0 makes PiecewiseMapping clamp by comparing Integer values.
        return new PiecewiseMapping(valueNodeArr, 0);
    }
}
