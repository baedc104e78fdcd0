/*
 * Gives a view a circular outline whose diameter is the view width and whose centre sits n pixels
 * above the view's top. n is OutlineMath.baseOffset times the parent's height converted by
 * toFloatPx. For example, width 200 and n 20 give the oval 0, -120, 200, 80. The parent must be a
 * RootLayout.
 */
package app.sensors;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import net.melmeza.melmeza.gui.layout.RootLayout;

public final class CircleOutlineProvider extends ViewOutlineProvider {

    @Override
    public final void getOutline(final View view, final Outline outline) {
        final RootLayout parent = (RootLayout) view.getParent();

        final int width = view.getWidth();
        final int n = (int) (OutlineMath.baseOffset * parent.toFloatPx(parent.getHeight()));
        final int top = -(width / 2 + n);

        outline.setOval(0, top, width, width + top);
    }
}
