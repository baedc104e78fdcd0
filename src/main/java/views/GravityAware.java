package views;

/**
 * A child that works out its own pixel layout params from its fractional ones. A RootLayout calls
 * applyMeasureSpecs with its own measure specs before it measures the child at the params' size.
 */
public interface GravityAware {
    /**
     * Where the child sits on its anchor point inside a dial pane (a {@link android.view.Gravity}
     * value; 0 centres it).
     */
    int getLayoutParamsGravity();

    /**
     * Sets the pixel width, height and margins from the parent's measure specs; implementations
     * without own rules call {@link ResourceHelper#applyLayout}.
     */
    void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec);
}
