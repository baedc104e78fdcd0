/*
 * GLSurfaceView set up for GLES 2.0 with EglConfigChooser, whose renderer draws an array of
 * Renderables. The first addRenderCallbacks call creates and installs the GLSurfaceRenderer and a
 * RenderModeListener, and later calls only merge more renderables into that renderer's array.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import flags.ArrayAppender;

/**
 * A GLSurfaceView that renders a list of renderables.
 */
public class GLSurface extends GLSurfaceView {
/**
 * Count of drawn frames, incremented by GLSurfaceRenderer after each frame; being static, it is
 * shared by all surfaces.
 */
public static volatile int frameNumber;

public RenderModeListener renderModeListener;
public GLSurfaceRenderer renderer;

public GLSurface(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    // The client version and the config chooser must both be set before setRenderer, which
    // addRenderCallbacks calls later.
    setEGLContextClientVersion(2);
    
    // set fine-tuned surface parameters
    setEGLConfigChooser(new EglConfigChooser(context));
}

public static int getFrameNumber() {
    return frameNumber;
}

public final void addRenderCallbacks(boolean dialOnTop, Renderable... renderers) {
    GLSurfaceRenderer renderer = this.renderer;
    // setRenderer may be called only once per view, so only the first call installs a renderer,
    // and dialOnTop is ignored on that call.
    if (renderer == null) {
        this.renderer = new GLSurfaceRenderer(this, renderers);
        setRenderer(this.renderer);
        this.setRenderMode(RENDERMODE_CONTINUOUSLY);
        // From now on the render mode follows the ECU connection.
        this.renderModeListener = new RenderModeListener(this);
    } else {
        // With dialOnTop the new renderables go first in the array and are drawn before the
        // existing ones; otherwise they are appended and drawn last.
        renderer.renderables = dialOnTop
        ? (Renderable[])ArrayAppender.concat(
            new Renderable[][]{renderers, renderer.renderables})
        : (Renderable[])ArrayAppender.concat(
            new Renderable[][]{renderer.renderables, renderers}
        );
    }
}
}
