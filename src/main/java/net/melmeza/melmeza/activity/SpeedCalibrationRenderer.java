/*
 * OpenGL renderer for the speed calibration screen that draws four layers: the right and left
 * channel graphs, then the GPS session's left and right line graphs. initialize binds each layer
 * to the surface with a colour, an alpha and a gradient flag taken from preferences. draw passes
 * every layer the same fixed projection and clears the stencil buffer before each channel graph.
 */
package net.melmeza.melmeza.activity;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import app.notification.NotificationStyle;
import graph.SampleGraph;
import app.color.ColorUtils;
import net.melmeza.melmeza.gui.ogl.glsurface.BackgroundStyle;
import net.melmeza.melmeza.gui.ogl.glsurface.SurfaceRenderable;
import net.melmeza.melmeza.preferences.ListPreference2;
import net.melmeza.melmeza.preferences.SeekBarPercentPreference;
import net.melmeza.melmeza.preferences.ThemeColor;
import androidx.core.content.ContextCompat;

public final class SpeedCalibrationRenderer implements SurfaceRenderable {
    public final SpeedCalibrationActivity activity;
    public final float[] projectionMatrix;
    public final NotificationStyle[] layers;

    public SpeedCalibrationRenderer(SpeedCalibrationActivity activity) {
        this.activity = activity;
        ChannelSampler sampler = activity.speedCalibrator;
        SampleGraph rightChannel = sampler.rightChannel;
        SampleGraph leftChannel = sampler.leftChannel;
        SpeedCalibrationSession session = activity.gpsCalibrator;
        // The array order sets both the draw order and which colour and alpha each layer receives
        // in initialize.
        this.layers = new NotificationStyle[]{rightChannel, leftChannel, session.leftBuffer.callback, session.rightBuffer.callback};
        float[] matrix = new float[16];
        this.projectionMatrix = matrix;
        // Maps 0 to 1 on both x and y onto the whole viewport, with depth from -1 to 1, so layers
        // draw in unit coordinates whatever the surface size.
        Matrix.orthoM(matrix, 0, -0.0f, 1.0f, -0.0f, 1.0f, -1.0f, 1.0f);
    }

    @Override
    public final void setSize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public final void draw() {
        NotificationStyle[] layers = this.layers;
        for (NotificationStyle layer : layers) {
            if (layer instanceof SampleGraph) {
                // Clear the stencil buffer before each channel
                GLES20.glStencilMask(255);
                GLES20.glClear(1024);
                // After the clear, the stencil write mask is 0, so stencil writes stay off unless
                // a layer turns them on itself.
                GLES20.glStencilMask(0);
            }
            layer.setValues(this.projectionMatrix);
        }
    }

    @Override
    public final void initialize(GLSurfaceView surface, ThemeColor theme) {
        boolean isGradient = "gradient".equals(new ListPreference2(this.activity).getValue());
        // The percent setting becomes a 0 to 1 alpha, so 40 gives 0.4; the cast requires that
        // preference to hold an Integer.
        float alpha = ((Integer) new SeekBarPercentPreference(this.activity).getValue()).intValue() / 100.0f;

        float[][] colors = {
                ColorUtils.toRgba(-3355444),
                ColorUtils.toRgba(ContextCompat.getColor(this.activity, 2131099778)),
                ColorUtils.toRgba(-7829368),
                ColorUtils.toRgba(-65536)
        };
        // Only the two channel graphs use the preference alpha; the session line graphs get 0.
        float[] alphas = {alpha, alpha, 0.0f, 0.0f};

        for (int i = 0; i < this.layers.length; i = i + 1) {
            this.layers[i].bindSurfaceView(surface, new BackgroundStyle(colors[i], alphas[i], isGradient));
        }
    }
}
