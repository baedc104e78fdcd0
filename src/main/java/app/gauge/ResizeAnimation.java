/*
 * A single animation step that moves one pane and resizes it. translate(ft) scales the target
 * translation by ft and interpolates width and height linearly from the size read at construction
 * to the requested end size, then requests layout. The start size is read from getWidth and
 * getHeight in the constructor, so it reflects the pane's laid-out size at that moment.
 */
package app.gauge;

import app.layout.LayoutContainer;

public final class ResizeAnimation extends ViewTranslation {
    public final int startHeight;
    public final int startWidth;
    public final int endWidth;
    public final int endHeight;

    public ResizeAnimation(final float targetDsX, final float targetDsY, final int ew, final int eh, final LayoutContainer gpane) {
        super(targetDsX, targetDsY, gpane);
        startHeight = gpane.getHeight();
        startWidth = gpane.getWidth();
        endWidth = ew;
        endHeight = eh;
    }

    @Override
    public final void translate(final float ft) {
        // The pane passed to the constructor is the only entry in views.
        final LayoutContainer gaugePane = views[0];
        final float dsX = translateX * ft, dsY = translateY * ft;
        // Example: start width 200, end width 400 and ft 0.25 give 250; the int cast truncates
        // toward zero.
        final int width = (int) (startWidth + (endWidth - startWidth) * ft);
        final int height = (int) (startHeight + (endHeight - startHeight) * ft);

        gaugePane.setTranslationX(dsX);
        gaugePane.setTranslationY(dsY);

        final var layoutParams = gaugePane.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        gaugePane.requestLayout();
    }
}
