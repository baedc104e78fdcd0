/*
 * Converts pane pixels and dial coordinates into GL values, so children can be placed no matter
 * how big the pane is.
 */
package app.pane;

/**
 * A pane whose children are placed in dial units: x runs across the dial from its centre, y from 0
 * at the top to 1 at the bottom. pixelsToGlX/Y give the pixels per dial unit for the pane's width
 * and height.
 */
public interface CoordinateMapper {
    float pixelsToGlX(int pixels);

    float pixelsToGlY(int pixels);

    float toGlX(float x);

    float toGlY(float y);

    float toGlSize(float size);
}
