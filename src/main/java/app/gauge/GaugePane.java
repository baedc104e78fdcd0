/*
 * A container pane that builds a run of GaugeView children from a slice of the shared parameter
 * arrays. It forwards drawing, visibility and position refreshes to them. applyScale lays the
 * children out as equal slices, side by side in mode 1 and stacked otherwise. It also gives every
 * child one orthographic matrix whose x axis is flipped by text gravity combined with the rtl
 * flag. Subclasses supply the text gravity and HUD mode.
 */
package app.gauge;

import android.opengl.Matrix;
import android.view.Gravity;
import android.view.View;

import app.layout.LayoutContainer;
import app.layout.LayoutModeListener;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.BooleanPreference;
import views.ItemLayoutParams;
import views.ResourceHelper;

public abstract class GaugePane extends LayoutContainer implements LayoutModeListener, Renderable {

    /**
     * This is 1 when the boolean preference is enabled and 0 otherwise. It swaps the projection's
     * x edges and is returned as the HUD mode by LeftGaugePane.
     */
    public final int rtl;
    public int currentMode;
    private boolean modeApplied;

    public GaugePane(
            final PaneLayout paneManager,
            final int id,
            final int nelem,
            final int i,
            final Parameter[] gaugeItems,
            final Boolean[] savedRandomHere
    ) {
        super(paneManager, -1);
        setId(id);
        rtl = BooleanPreference.isEnabled(getContext()) ? 1 : 0;

        // The children use gaugeItems[i .. i+nelem-1]; for example, i=3 and nelem=2 use indices 3
        // and 4. Each index ng also becomes that gauge's own index.
        for (int i2 = 0; i2 < nelem; i2++) {
            final int ng = i2 + i;
            new GaugeView(this, gaugeItems[ng], savedRandomHere[ng], ng);
        }
    }

    @Override
    public final void draw() {
        if (getVisibility() != View.VISIBLE) return;
        final int n = getChildCount();
        for (int i = 0; i < n; i++) {
            ((GaugeView) getChildAt(i)).draw();
        }
    }

    @Override
    public final void applyScale(final float progress, final int mode) {
        ResourceHelper.applyScale(this, this, progress, mode);

        // The scale is applied on every call, but child layout and matrices are rebuilt only on
        // the first call and when the mode changes.
        if (modeApplied && currentMode == mode) return;
        modeApplied = true;
        currentMode = mode;

        final int num = getChildCount();
        float w, h, left, top;

        // Example with 3 children: mode 1 gives w=1/3, x=0, 1/3, 2/3 and h=1; any other mode gives
        // h=1/3, y=0, 1/3, 2/3 and w=1.
        if (mode == 1) {
            w = left = 1f / num;
            top = 0;
            h = 1;
        } else {
            h = 1f / num;
            w = 1;
            left = 0;
            top = h;
        }

        for (int i = 0; i < num; i++) {
            var param = (ItemLayoutParams) ((GaugeView) getChildAt(i)).getLayoutParams();
            param.y = i * top;
            param.x = i * left;
            param.h = h;
            param.w = w;
        }

        int textGravity = getTextGravity(mode);
        // The same array is passed to every child.
        final var mat = new float[16];
        // With rtl=0, LEFT gravity maps x over 0..1 and any other gravity mirrors it to 1..0. With
        // rtl=1 the two edges swap, which reverses both cases. The y range is -0.025..1.15 in
        // every case.
        final float leftX = 0 + rtl;
        final float rightX = 1 - rtl;
        if (textGravity == Gravity.LEFT)
            Matrix.orthoM(mat, 0, leftX, rightX, -0.025F, 1.15F, -1, 1);
        else
            Matrix.orthoM(mat, 0, rightX, leftX, -0.025F, 1.15F, -1, 1);

        for (int i = 0; i < num; i++) {
            final var v = (GaugeView) getChildAt(i);
            v.setTextGravity(textGravity);
            v.setMvpMatrix(mat);
        }
    }

    public abstract int getTextGravity(int mode);

    @Override
    public final void refreshPosition(boolean b) {
        // The flag argument is ignored, and every child is refreshed with true.
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            ((GaugeView) getChildAt(i)).refreshPosition(true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Each child is given the same visibility explicitly.
        super.setVisibility(visibility);
        final int n = getChildCount();
        for (int i = 0; i < n; i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    public abstract float getHudMode();
}
