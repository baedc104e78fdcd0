/*
 * Callback that receives a new color as an int.
 */
package app.gauge.ring;

public interface ColorListener {
    void onColorChanged(int colorInt);
}
