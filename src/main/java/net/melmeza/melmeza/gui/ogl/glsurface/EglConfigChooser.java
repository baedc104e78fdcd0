/*
 * Chooses the EGL config for the GLES 2.0 surface in falling stages. It first tries a multisampled
 * config using the sample count from the anti-aliasing preference, then an NVIDIA coverage-sampled
 * one, then one without sampling, and finally any ES2 config with relaxed channel sizes.
 * buildAttribList makes every attribute list these stages pass to eglChooseConfig. getConfigAttrib
 * reads attributes back so the final step can pick an exact 8-bit RGBA config among the matches.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

import app.ui.util.AppUtils;

import app.gesture.ActivityTask;

import app.log.Logger2;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import net.melmeza.melmeza.preferences.ListPreferenceOptions;

/**
 * EGL config chooser that prefers multisampled
 * RGBA8888 configs with depth and stencil buffers.
 */
public final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    
    public final Context context;
    
    public EglConfigChooser(Context context) {
        this.context = context;
    }
    
    public static int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // Returns 0 when the query fails, so a failed read never passes the 8-bit checks in
        // chooseConfig.
        return egl.eglGetConfigAttrib(display, config, attribute, value)
        ? value[0] : 0;
    }
    
    public static int[] buildAttribList(boolean relaxPrefs, int... attribs) {
        // Asks for a minimum of 8 bits for each color channel, depth and stencil, or 0 when
        // relaxed so that any size matches.
        int buffSize = relaxPrefs ? 0 : 8;
        int[] attribList = new int[]{
            EGL10.EGL_RED_SIZE, buffSize,
            EGL10.EGL_GREEN_SIZE, buffSize,
            EGL10.EGL_BLUE_SIZE, buffSize,
            EGL10.EGL_ALPHA_SIZE, buffSize,
            EGL10.EGL_DEPTH_SIZE, buffSize,
            EGL10.EGL_STENCIL_SIZE, buffSize,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };
        // Extra pairs are spliced in where the terminator was: with four extras the list grows
        // from 15 to 19 entries, the extras fill indexes 14 to 17, and index 18 is set to 12344 as
        // the new last entry.
        if (attribs.length > 0) {
            attribList = Arrays.copyOf(attribList, 15 + attribs.length);
            System.arraycopy(attribs, 0, attribList, 14, attribs.length);
            attribList[attribList.length - 1] = 12344;
        }
        return attribList;
    }
    
    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp) {
        int[] numConfigs = new int[]{0};
        
        // check chosen anti-aliasing with preference
        String prefAntiAliasing = (String)new ListPreferenceOptions(AppUtils.appContext).getValue();
        // The preference must be a decimal string, since a non-numeric value makes parseInt throw
        // NumberFormatException; 0 skips multisampling.
        int numSamples = Integer.parseInt(prefAntiAliasing);
        
        //
        // 1. Try to find a multisample configuration
        //
        int configSpec[] = new int[0];
        
        if (numSamples > 0) {
            // EGL_SAMPLE_BUFFERS, EGL_SAMPLES
            configSpec = buildAttribList(
                false,
                12338,
                1,
                12337,
                numSamples);
            // A null config array only counts the matches into numConfigs.
            egl.eglChooseConfig(disp, configSpec, null, 0, numConfigs);
            if (numConfigs[0] <= 0) {
                // fall back to NVIDIA coverage sampling
                // (EGL_COVERAGE_BUFFERS_NV, EGL_COVERAGE_SAMPLES_NV)
                configSpec = buildAttribList(
                    false,
                    12512,
                    1,
                    12513,
                    numSamples);
                egl.eglChooseConfig(disp, configSpec, null, 0, numConfigs);
            }
        }
        
        //
        // 2. No multisample configuration return,
        // there will be no antialiasing
        //
        if (numConfigs[0] <= 0) {
            // This stage is reached when sampling was off or when neither sampled attempt matched,
            // and the log line appears only in the second case.
            if (numSamples > 0) {
                Logger2.info("GLES2.0: MSAA Multi-sampling is not supported on this device.");
            }
            
            configSpec = buildAttribList(false);
            egl.eglChooseConfig(disp, configSpec, null, 0, numConfigs);
        }
        
        final int numCfgs = numConfigs[0];

        //
        // 3. Fallback to any config
        //
        if (numCfgs <= 0) {
            // Sizes of 0 let any ES2-capable config match.
            final int configSpecFinal[] = buildAttribList(true);
            egl.eglChooseConfig(disp, configSpecFinal, null, 0, numConfigs);
            if (numConfigs[0] <= 0) {
                // With no config at all there is nothing to render into, so surface creation stops
                // here.
                throw new IllegalStateException("GLES2.0: Zero configs were found");
            }
            
            Logger2.info("GLES2.0: No matching config specs were found.");
            if (context instanceof FragmentActivity) {
                // prompt the user
                AppUtils.mainHandler.post(new ActivityTask((FragmentActivity) this.context, 4));
            }
            
            EGLConfig[] configs = new EGLConfig[1];
            // Only the first match is fetched and returned, without the RGBA check of stage 4.
            egl.eglChooseConfig(disp, configSpecFinal, configs, 1, numConfigs);

            return configs[0];
        }
        
        //
        // 4. Find the best anti-aliased one
        //
        EGLConfig[] configs = new EGLConfig[numCfgs];

        // fetch available OpenGL configs
        if (!egl.eglChooseConfig(disp, configSpec, configs, numCfgs, numConfigs)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        
        // Takes the first config whose red, green, blue and alpha sizes are exactly 8 and whose
        // two further queried attributes are at least 8.
        for (int j = 0; j < numCfgs; ++j) {
            EGLConfig config = configs[j];
            int r = getConfigAttrib(egl, disp, config, 12324);
            int g = getConfigAttrib(egl, disp, config, 12323);
            int b = getConfigAttrib(egl, disp, config, 12322);
            int a = getConfigAttrib(egl, disp, config, 12321);
            if (getConfigAttrib(egl, disp, config, 12325) >= 8
            && getConfigAttrib(egl, disp, config, 12326) >= 8
            && r == 8 && g == 8 && b == 8
            && a == 8) {
                return config;
            }
        }

        // With no exact match it falls back to the first config the driver returned for the same
        // spec.
        return configs[0];
    }
}
