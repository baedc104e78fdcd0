/*
 * A MultiRangeDrawable whose color offset follows the selected theme. drawGeometry draws every
 * range as a triangle fan, except the range at getDefaultIndex(), which drawElementRange switches
 * to a line loop with offset at the second half of colors. applyMatrix resets offset to
 * themeOffset on every frame, so that switch lasts only until the next frame.
 */
package glrender;

import static android.opengl.GLES20.*;

import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.preferences.ThemeColor;

/**
 * A mesh of filled ranges in which the range starting at index getDefaultIndex() is drawn as an
 * outline in the second half of colors. The first half of colors is the light theme's, the second
 * the dark theme's unless a range is outlined.
 */
public abstract class SelectableDrawable extends MultiRangeDrawable implements PreferenceSelectListener {
    /**
     * Floats per color.
     */
    public final int size;
    public int themeOffset;

    public SelectableDrawable(int size) {
        this.size = size;
    }

    /**
     * Index of the first vertex index of the outlined range, -1 for none.
     */
    public abstract int getDefaultIndex();

    @Override
    public void onSelected(ThemeColor themeColor, int mode) {
        // Each step of colorValue moves the offset by half of colors: with 8 color floats,
        // colorValue 0 gives 0 and colorValue 1 gives 4.
        this.themeOffset = themeColor.colorValue * this.colors.length / 2;
    }

    @Override
    public void applyMatrix(float[] matrix) {
        // Resetting offset here undoes the switch to the outline colors made while drawing the
        // previous frame.
        this.offset = this.themeOffset;
        super.applyMatrix(matrix);
    }

    @Override
    public void drawGeometry() {
        // count is set to the fan mode before the parent draws; drawElementRange changes it to a
        // line loop only for the outlined range.
        this.count = GL_TRIANGLE_FAN;
        super.drawGeometry();
    }

    @Override
    public void drawElementRange(int mode, int count, int offset) {
        // For the outlined range, count and offset are switched along with the mode passed down,
        // and enableAttribs runs again after offset has changed.
        if (offset == getDefaultIndex()) {
            mode = GL_LINE_LOOP;
            this.count = GL_LINE_LOOP;
            this.offset = this.colors.length / 2;
            enableAttribs();
        }
        super.drawElementRange(mode, count, offset);
    }
}
