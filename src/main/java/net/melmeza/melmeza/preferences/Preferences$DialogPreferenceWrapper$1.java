/*
 * Removes the held DialogPreferenceHost, which is a Fragment, from its parent fragment manager
 * when the observed lifecycle reaches onDestroy; every other callback does nothing.
 */
package net.melmeza.melmeza.preferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class Preferences$DialogPreferenceWrapper$1 implements DefaultLifecycleObserver
{ 
    public final DialogPreferenceHost fragment;

    public Preferences$DialogPreferenceWrapper$1(DialogPreferenceHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {}

    @Override
    public final void onResume(LifecycleOwner owner) {}

    @Override
    public final void onPause(LifecycleOwner owner) {}

    // Removes the hosting fragment from its manager once its lifecycle ends.
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        Fragment fragment = this.fragment;
        try {
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            fragmentManager.getClass();
            // commitAllowingStateLoss lets the removal commit even after the manager has saved its
            // state, which a plain commit would reject during teardown.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.toString();
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {}

    @Override
    public final void onStop(LifecycleOwner owner) {}
}
