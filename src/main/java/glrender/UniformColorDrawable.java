/*
 * Mesh drawn in one colour, sent as a vec4 uniform from colors at offset before each draw.
 * onSelected moves offset when a theme colour is picked.
 */
package glrender;

import static android.opengl.GLES20.*;

import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.preferences.ThemeColor;

public abstract class UniformColorDrawable extends ElementDrawable implements PreferenceSelectListener {
    public int offset;

    public float[] colors;

    public UniformColorDrawable() {
        this.offset = 0;
    }

    public UniformColorDrawable(int stride) {
        super(stride);
    }

    @Override
    public void onSelected(ThemeColor themeColor, int i) {
        // Integer arithmetic: colorValue 1 with an 8-float array gives offset 4, the second of two
        // colours.
        this.offset = (themeColor.colorValue * this.colors.length) / 2;
    }

    @Override
    public void enableAttribs() {
        glUniform4fv(((ShaderHandles) this.program).colorAttrib, 1, this.colors, this.offset);
    }
}
