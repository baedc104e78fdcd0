/*
 * Holds the paints, path and colours used to draw a shadow. Gradient stop positions for corners
 * (three) and edges (four) are shared statics, with matching colour arrays that start as all
 * zeros. The constructor stores full colours, not bare alpha values, in innerAlpha, middleAlpha
 * and outerAlpha, gives the shadow paint the first of them, and makes the fill and edge paints
 * dithered solid fills.
 */
package ui.shadow;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPaints {
    /**
     * These arrays are static, so any instance that writes into them changes them for all
     * instances.
     */
    public static final float[] cornerStops = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] cornerColors = new int[3];
    public static final float[] edgeStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    public static final int[] edgeColors = new int[4];
    public final Path shadowPath = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint fillPaint;
    public final Paint edgePaint;
    public int innerAlpha;
    public int middleAlpha;
    public int outerAlpha;

    public ShadowPaints() {
        // 0xFF000000 with its alpha replaced by 68, 20 and then 0, giving black that fades to
        // fully transparent.
        this.innerAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(-16777216, 68);
        this.middleAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(-16777216, 20);
        this.outerAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(-16777216, 0);
        this.shadowPaint.setColor(this.innerAlpha);
        this.clearPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. The edge paint is copied from this one after its style is
        // set, so it is also a dithered fill, and later changes to one paint don't reach the
        // other.
        this.fillPaint = new Paint(4);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(this.fillPaint);
    }
}
