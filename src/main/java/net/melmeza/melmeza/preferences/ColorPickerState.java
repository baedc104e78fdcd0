package net.melmeza.melmeza.preferences;

/**
 * State shared by the colour picker touch listeners.
 */
public final class ColorPickerState {

    /**
     * The picked hexadecimal colour value.
     */
    public String hexValue;

    /**
     * The x value coordinate of hue position.
     */
    public float positionX;

    /** The picked hue. */
    public int hue;

    /** The x coordinate value when saturation component is clicked. */
    public float touchX;

    /** The y coordinate value when saturation component is clicked. */
    public float touchY;

}
