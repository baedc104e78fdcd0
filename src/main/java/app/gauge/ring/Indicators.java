/*
 * Builds two Bars whose mesh resources, position ratios and scales depend on kind, and draws both
 * with the same matrix, first then second.
 */
package app.gauge.ring;

import android.content.Context;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class Indicators implements ColorConsumer
{
    public final int kind;
    public final Bar first, second;

    public Indicators(Context context, int kind)
    {
        this.kind = kind;
        // Kind 0 and any value other than 1 or 2 take the default pair.
        switch(kind)
        {
            case 1:
                // In kind 1 both bars share ratios and scale and differ only in resource.
                first = new Bar(context, 2130903375, -214, 74.55f, 0.065f);
                second = new Bar(context, 2130903363, -214, 74.55f, 0.065f);
                break;
            case 2:
                first = new Bar(context, 2130903337, 214.5f, 68.1f, 0.09f);
                second = new Bar(context, 2130903363, 217.5f, 74, 0.065f);
                break;
            default:
                first = new Bar(context, 2130903337, 167.5f, -150, 0.09f);
                second = new Bar(context, 2130903351, 167.2f, -149.5f, 0.1f);
                break;
        }
    }

    @Override
    public final void applyColor(float[] matrix)
    {
        // All three branches do the same thing, so kind only affects which bars were built.
        switch(kind)
        {
            case 0:
                first.applyMatrix(matrix);
                second.applyMatrix(matrix);
                break;
            case 1:
                first.applyMatrix(matrix);
                second.applyMatrix(matrix);
                break;
            default:
                first.applyMatrix(matrix);
                second.applyMatrix(matrix);
                break;
        }
    }
}
