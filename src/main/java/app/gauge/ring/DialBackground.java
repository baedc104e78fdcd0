/*
 * Assembles a dial background from an arc layer and a tick layer that span startAngle to endAngle.
 * Both layers are built with one segment count derived from resources, and color arrays are
 * forwarded to both.
 */
package app.gauge.ring;

import android.content.Context;
import android.content.res.Resources;
import androidx.fragment.app.Q_2;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class DialBackground implements ColorConsumer {
    public final ArcShape arcLayer;
    public final TickLayer tickLayer;

    public DialBackground(Context context, float startAngle, float endAngle) {
        int segments;
        Resources res = context.getResources();

        int baseSegments = Integer.parseInt(res.getString(2131952398));
        int resourceId = 2131952399;
        float angleStep = Float.parseFloat(res.getString(resourceId));
        // The segment count scales with the angular range: a range of 3.0, a step of 0.5 and a
        // base of 4 give (int)(6*4)=24. Truncation and very small ranges are raised to 2 by the
        // Math.max below.
        int totalSegments = (int)((endAngle - startAngle) / angleStep * baseSegments);
        segments = Math.max(totalSegments, 2);

        ArcShape arcLayer = new ArcShape();
        Q_2.g(arcLayer, context, 2130903421, startAngle, endAngle, segments, android.support.v4.media.session.b_2.k(context.getResources(), 2130903420), false, 4);
        this.arcLayer = arcLayer;

        TickLayer tickLayer = new TickLayer();
        int tickSegments = 4;
        float[] positions = new Q_2(27).i(context.getResources(), 2130903417, tickSegments);
        Q_2.g(tickLayer, context, 2130903419, startAngle, endAngle, segments, positions, true, 4);
        this.tickLayer = tickLayer;
    }

    @Override
    public final void applyColor(float[] delta) {
        arcLayer.applyMatrix(delta);
        tickLayer.applyMatrix(delta);
    }
}
