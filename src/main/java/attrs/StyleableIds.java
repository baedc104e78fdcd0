package attrs;

import net.melmeza.melmeza.R;

/**
 * Attribute sets read by the app's custom views.
 */
public abstract class StyleableIds {
    /**
     * A dial plate: 0 mode (index into ModeTable.modes), 1 scale, 3 offset, 4 count.
     */
    public static final int[] gaugeStyle = R.styleable.GaugeStyle;
}
