/*
 * Holds a gauge's scale, start offset, mode and step count. The constructor sets the defaults, and
 * readAttributes overrides any of them that the XML attributes supply.
 */
package app.gauge.ring;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import attrs.ModeTable;
import attrs.StyleableIds;

public final class GaugeStyle
{
    public float scale, offset;
    public int mode, count;

    public GaugeStyle(float gaugeScale, float startOffset, int rawMode, int steps)
    {
        scale = gaugeScale;
        offset = startOffset;
        mode = rawMode;
        this.count = steps;
    }

    public void readAttributes(Context c, AttributeSet attrs)
    {
        TypedArray readAttrs = c.obtainStyledAttributes(attrs, StyleableIds.gaugeStyle);
        int n = readAttrs.getIndexCount();
        int index;
        // getIndex yields only attributes that have values, so missing ones keep their current
        // values; index 2 is never read.
        for(int i = 0; i < n; i++)
        {
            index = readAttrs.getIndex(i);
            if(index == 1)
            {
                scale = readAttrs.getFloat(index, scale);
            }
            else if(index == 0)
            {
                mode = readAttrs.getInt(index, mode);
                // The raw attribute value indexes ModeTable.modes, and a value outside that array
                // throws.
                mode = ModeTable.modes[mode];
            }
            else if(index == 4)
            {
                count = readAttrs.getInt(index, count);
            }
            else if(index == 3)
            {
                offset = readAttrs.getFloat(index, offset);
            }
        }
        readAttrs.recycle();
    }

    /**
     * Leaves every field at zero.
     */
    public GaugeStyle()
    {}
}
