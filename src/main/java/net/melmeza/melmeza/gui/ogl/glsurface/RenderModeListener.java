/*
 * Ties the GL surface's render mode to the EcuManager connection state. On creation it registers
 * with the EcuManager singleton and switches the surface to on-request rendering if the manager is
 * currently disconnected. It unregisters when the activity behind the surface is destroyed, which
 * requires that context to be a FragmentActivity. Each state change becomes a RenderModeRunnable
 * posted to the main thread.
 */
package net.melmeza.melmeza.gui.ogl.glsurface;

import state.ConnectionState;
import state.StateListener;
import state.StateRequest;
import state.StateSnapshot;

import app.main.EcuManager;

import app.ui.util.AppUtils;

import android.opengl.GLSurfaceView;

import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class RenderModeListener implements StateListener {
public final GLSurface glSurface;

public RenderModeListener(GLSurface glSurface) {
    this.glSurface = glSurface;
    EcuManager ecuManager = EcuManager.INSTANCE;
    ecuManager.addListener(this); // register connection callbacks
    
    // render only on request while disconnected
    if (ecuManager.isState(ConnectionState.DISCONNECTED))
        glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    // unregister when the activity is destroyed
    ((FragmentActivity)glSurface.getContext()).getLifecycle().addObserver(new DefaultLifecycleObserver() {
    @Override public final void onResume(LifecycleOwner owner) {}
    @Override public final void onPause(LifecycleOwner owner) {}
    @Override public final void onCreate(LifecycleOwner owner) {}
    @Override public final void onStart(LifecycleOwner owner) {}
    @Override public final void onStop(LifecycleOwner owner) {}
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Removing the listener on destroy keeps EcuManager from calling into a surface whose
        // activity is gone.
        ecuManager.removeListener(RenderModeListener.this);
    }
    });
}

@Override
public final void onStateChanged(Object information) {
    StateRequest connection = (StateRequest)information;
    StateSnapshot status = connection.snapshot;
    // Ordinal 0 posts mode 1, which renders on request, and ordinal 1 posts mode 0, which renders
    // continuously; every other state leaves the mode unchanged.
    switch (status.state.ordinal()) {
        case 0:
        AppUtils.runOnMainThread(new RenderModeRunnable(this, 1));
        break;
        case 1:
        AppUtils.runOnMainThread(new RenderModeRunnable(this, 0));
        break;
    }
}

/**
 * Status updates don't affect the render mode.
 */
@Override
public final void onStatusUpdate(Object information) {
}
}
