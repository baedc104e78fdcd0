package net.melmeza.melmeza.gui.ogl.glsurface;

import android.opengl.GLSurfaceView;

/**
 * Switches the render mode of the surface:
 * mode 0 renders continuously, any other mode
 * renders only on request.
 */
public final class RenderModeRunnable implements Runnable {
public final int mode;
public final RenderModeListener listener;

public RenderModeRunnable(RenderModeListener listener, int mode) {
    this.mode = mode;
    this.listener = listener;
}

@Override
public final void run() {
    // RenderModeListener passes 1 for state ordinal 0 and 0 for ordinal 1; any nonzero mode means
    // on-demand rendering.
    switch (mode) {
    case 0:
        listener.glSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        break;
    default:
        listener.glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
}
}
