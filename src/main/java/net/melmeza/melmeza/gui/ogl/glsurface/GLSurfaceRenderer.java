/*
 * GL renderer that, each time the surface is created, resets GL state, picks a clear color from
 * the theme, builds two shader programs into BufferRegistry and then initializes its
 * SurfaceRenderables. On each frame it clears color and stencil and draws every renderable in
 * array order. Renderables can look up their programs in BufferRegistry once initialize has run,
 * and the programs are rebuilt whenever the GL context is recreated.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

import static android.opengl.GLES20.*;

import app.color.ColorUtils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import glrender.BufferRegistry;
import glrender.ProgramHandle;
import glrender.ShaderHandles;

import app.ui.holder.OperatorFunction;

import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;

public final class GLSurfaceRenderer implements GLSurfaceView.Renderer {
public final GLSurface surface;

/**
 * Draw order is array order; GLSurface.addRenderCallbacks replaces this array to add more
 * renderables.
 */
public Renderable[] renderables;

public GLSurfaceRenderer(GLSurface surface, Renderable... renderables) {
    this.surface = surface;
    this.renderables = renderables;
}

@Override
public final void onDrawFrame(GL10 gl) {
    // gl10 unused (Android)
    glStencilMask(0xFF);
    // glClear obeys the stencil write mask, so the mask is opened to 0xFF first so that every
    // stencil bit is cleared to the glClearStencil value.
    glClear(GL_COLOR_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
    // The mask is closed again so renderables write no stencil unless they set their own mask.
    glStencilMask(0);
    for (Renderable renderer : this.renderables) {
        renderer.draw();
    }
    // Advanced only after every renderable has drawn, so it counts completed frames.
    ++GLSurface.frameNumber;
}

@Override
public final void onSurfaceChanged(GL10 gl, int width, int height) {
    // pass the new size to the renderers
    for (Renderable renderer : this.renderables) {
        // Only SurfaceRenderables receive the size; plain Renderables are skipped.
        if (renderer instanceof SurfaceRenderable) {
            ((SurfaceRenderable)renderer).setSize(width, height);
        }
    }
    // Needed when the surface renders only on request, so that a frame at the new size is drawn at
    // once.
    surface.requestRender();
}

@Override
public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // disable undesired attribs
    glDisable(2884); // cull face
    // Depth testing stays off, which is why onDrawFrame never clears the depth buffer.
    glDisable(2929); // depth test
    glDisable(GL_DITHER);
    
    // enable desired attribs
    glEnable(GL_BLEND);
    // Standard alpha blending: output = src * srcAlpha + dst * (1 - srcAlpha).
    glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    
    // clear values (to zero or null)
    glClearStencil(0);

    GLSurface surface = this.surface;
    // The theme's dark flag selects opaque black or opaque white as the clear color.
    ThemeColor theme = ThemeSetting.resolveTheme(surface.getContext());
    
    final int frameNumber = GLSurface.frameNumber;
    
    // get bg color
    int bgColor = !theme.dark ? 0xFF000000 : 0xFFFFFFFF;
    float[] floatRgb = ColorUtils.toRgb(bgColor);
    float opaque = 1.0f;
    glClearColor(floatRgb[0], floatRgb[1], floatRgb[2], opaque);
    
    // keep only the lower 32 bits of each buffer handle
    for(int index = 0; index < BufferRegistry.count; ++index) {
        BufferRegistry.handles[index] &= 0xFFFFFFFFL;
    }
    
    String[] VS_SRCS = new String[]{
        // default shader program
        "uniform mat4 uMVPMatrix;" +
        "attribute vec4 vPosition;" +
        "void main() {" +
        "  gl_Position = uMVPMatrix * vPosition;" +
        "}",
        
        // array color program
        "uniform mat4 uMVPMatrix;" +
        "attribute vec4 vPosition;" +
        "attribute vec4 aColor;" +
        "varying vec4 vColor;" +
        "void main() {" +
        "  gl_Position = uMVPMatrix * vPosition;" +
        "  vColor = aColor;" +
        "}"
    };
    
    String[] FS_SRCS = new String[]{
        // default program
        "precision mediump float;" +
        "uniform vec4 vColor;" +
        "void main() {" +
        "  gl_FragColor = vColor;" +
        "}",
        
        // array color program
        "precision mediump float;" +
        "varying vec4 vColor;" +
        "void main() {" +
        "  gl_FragColor = vColor;" +
        "}"
    };
    
    // Program 0 takes its color as a uniform and program 1 as a per-vertex attribute; both read
    // vPosition and uMVPMatrix, so the same two lookups serve both programs.
    for (int programIndex = 0; programIndex < 2; ++programIndex) {
        // create program
        int programHandle = GLES20.glCreateProgram();
        // compile and attach the shaders, then link
        OperatorFunction shaderLoader = new OperatorFunction(3);
        int vertexShader = OperatorFunction.compileShader(shaderLoader, GLES20.GL_VERTEX_SHADER, VS_SRCS[programIndex]);
        int fragmentShader = OperatorFunction.compileShader(shaderLoader, GLES20.GL_FRAGMENT_SHADER, FS_SRCS[programIndex]);
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        GLES20.glLinkProgram(programHandle);
        // create handle object
        ShaderHandles program = new ShaderHandles();
        // assign program
        program.program = programHandle;
        // get attribute and uniform locations
        program.position = GLES20.glGetAttribLocation(programHandle, "vPosition");
        program.matrixUniform = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        // store in registry
        BufferRegistry.programs[programIndex] = program;
    }
    
    // colorAttrib holds a uniform location for program 0 but an attribute location for program 1,
    // matching the two shader pairs above.
    ProgramHandle program = BufferRegistry.programs[0];
    ((ShaderHandles)program).colorAttrib = GLES20.glGetUniformLocation(program.program, "vColor");
    
    program = BufferRegistry.programs[1];
    ((ShaderHandles)program).colorAttrib = GLES20.glGetAttribLocation(program.program, "aColor");
    
    // initialize glsurface
    for (Renderable renderable : this.renderables) {
        // Runs last so that renderables find both programs already in BufferRegistry.
        if (renderable instanceof SurfaceRenderable) {
            ((SurfaceRenderable)renderable).initialize(surface, theme);
        }
    }
    
    surface.requestRender(); // ignored in continuous rendering mode
}
}
