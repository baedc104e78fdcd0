/*
 * Moves one or more layout containers by a fraction of a fixed target offset. translate(ft) sets
 * each container's translation to the target times ft and refreshes its position, so ft 0 returns
 * it to the origin and ft 1 reaches the target.
 */
package app.gauge;

import app.layout.LayoutContainer;

public class ViewTranslation {
    public final LayoutContainer[] views;
    public final float translateX, translateY;

    public ViewTranslation(final float targetDsX, final float targetDsY, final LayoutContainer... views) {
        this.views = views;
        this.translateX = targetDsX;
        this.translateY = targetDsY;
    }

    public void translate(final float ft) {
        for (final var lc : views) {
            final float dsX = translateX * ft;
            final float dsY = translateY * ft;

            lc.setTranslationX(dsX);
            lc.setTranslationY(dsY);
            lc.refreshPosition(true);
        }
    }
}
