/*
 * Computes one row of an arc strip. For a parameter t it places two vertices at the same height,
 * on circles of radius startPoint[1] and startPoint[0]; a negative direction mirrors them to the
 * left. ArcShape.computeArcPoints repeats this arithmetic inline, and DialView.onProgress calls
 * writeVertices to rewrite single rows of a shared buffer.
 */
package app.gauge.ring;

import java.nio.FloatBuffer;

public final class ArcGeometry {
    public final float span;
    public final float startX;
    public final float direction;
    public final float ySquared;
    public final float xSquared;
    public float currentY;
    public float currentX;

    public ArcGeometry(float[] startPoint, float[] endPoint, int direction) {
        float startY = startPoint[1];
        this.ySquared = startY * startY;
        float startX = startPoint[0];
        this.xSquared = startX * startX;
        this.span = endPoint[1] - endPoint[0];
        this.startX = endPoint[0];
        this.direction = direction;
    }

    /**
     * y runs linearly from endPoint[0] at t=0 to endPoint[1] at t=1. With startPoint {3,5},
     * endPoint {0,4} and t=0.5, y is 2 and the floats written are sqrt(21)≈4.58, 2, sqrt(5)≈2.24,
     * 2. |y| must not exceed either radius, or Math.sqrt returns NaN; the absolute puts leave the
     * buffer position unchanged.
     */
    public final void writeVertices(FloatBuffer buffer, int offset, float t) {
        float interpolatedY = (span * t) + startX;
        currentY = interpolatedY;
        currentX = interpolatedY * interpolatedY;
        buffer.put(offset, (float)(direction * Math.sqrt(ySquared - currentX)));
        buffer.put(offset + 1, currentY);
        buffer.put(offset + 2, (float)(direction * Math.sqrt(xSquared - currentX)));
        buffer.put(offset + 3, currentY);
    }
}
