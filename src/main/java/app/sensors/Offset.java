/*
 * Mutable float pair that the zoom code uses as a start value x and a change y.
 */
package app.sensors;

public final class Offset
{
    public float x;
    public float y;
    
    public Offset(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
}
