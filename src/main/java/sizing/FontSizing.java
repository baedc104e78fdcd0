/*
 * Static sizing values shared across the app, set once and then read.
 */
package sizing;

/**
 * Text sizing measured once at start-up by the application (MelmezaApp.onCreate) and read by the
 * auto-sizing text views.
 */
public final class FontSizing {
    /** Whether the app's own fonts replace the system typeface. */
    public static boolean useCustomFont;
    /** Largest text size in pixels. */
    public static int maxWidth;
    /** Smallest padding in pixels. */
    public static int minPadding;
    /** Text size per pixel of line height. */
    public static float scale = 1f;
    /** Width of one digit per pixel of text size, for style 0 (normal) and 1 (bold). */
    public static final float[] widths = {0.55f, 0.55f};

    private FontSizing() {
    }
}
