/*
 * Draws a pointer mesh and its shadow, both turned by one angle. onProgress maps a 0..1 value onto
 * a 240-degree sweep, and applyMatrix rotates both meshes by that angle about the z axis. Theme
 * selection reaches only the shadow.
 */
package app.gauge.ring;

import android.content.Context;
import android.opengl.Matrix;
import glrender.NoneDrawable;
import glrender.SmoothedGauge;
import glrender.StaticMeshDrawable;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.ogl.glsurface.MatrixConsumer;
import net.melmeza.melmeza.preferences.ThemeColor;
import util.MathUtil;

public final class Needle extends SmoothedGauge implements MatrixConsumer, PreferenceSelectListener
{
    public final float[] tempMatrix, rotMatrix;
    public volatile float angle;

    public final StaticMeshDrawable pointer;
    public final NoneDrawable shadow;

    public static float angleFor(int i, int max)
    {
        // The same sweep in radians for step i of max: i = 0 gives 210 degrees and i = max gives
        // -30.
        return (float)((210f - i * 240f / max) * Math.PI / 180d);
    }

    public Needle(Context context)
    {
        super(context, 2);
        tempMatrix = new float[16];
        rotMatrix = new float[16];
        pointer = new StaticMeshDrawable();
        MathUtil.loadMesh(pointer, context, 2130903329, 0, 0, 1f);
        shadow = new NoneDrawable(3);
        MathUtil.loadMesh(shadow, context, 2130903324, 0, 0, 1f);
        accept(0.0001f);
    }

    @Override
    public final void onProgress(float value)
    {
        // The angle is in degrees, as setRotateM expects: 0 gives 210, 0.5 gives 90 and 1 gives
        // -30.
        angle = 210f - value * 240f;
    }

    @Override
    public final void applyMatrix(float[] matrix)
    {
        Matrix.setRotateM(rotMatrix, 0, angle, 0, 0, 1);
        // The rotation multiplies on the right, so it turns the meshes in their own coordinates
        // before the incoming matrix applies.
        Matrix.multiplyMM(tempMatrix, 0, matrix, 0, rotMatrix, 0);
        pointer.applyMatrix(tempMatrix);
        shadow.applyMatrix(tempMatrix);
    }

    @Override
    public final void onSelected(ThemeColor c, int id)
    {
        shadow.onSelected(c, id);
    }
}
