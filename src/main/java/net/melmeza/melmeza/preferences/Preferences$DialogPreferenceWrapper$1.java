package net.melmeza.melmeza.preferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer for a DialogPreferenceHost. Only onDestroy does any work; the other callbacks
 * are empty.
 */
class Preferences$DialogPreferenceWrapper$1 implements DefaultLifecycleObserver
{ 
    public final DialogPreferenceHost fragment;

    public Preferences$DialogPreferenceWrapper$1(DialogPreferenceHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(LifecycleOwner owner) {}

    @Override
    public final void b(LifecycleOwner owner) {}

    @Override
    public final void g(LifecycleOwner owner) {}

    // Removes the hosting fragment from its manager once its lifecycle ends.
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        Fragment fragment = this.fragment;
        try {
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            fragmentManager.getClass();
            androidx.fragment.app.BackStackRecord transaction = new androidx.fragment.app.BackStackRecord(fragmentManager);
            transaction.i(fragment);
            transaction.e(true);
        } catch (IllegalStateException e) {
            e.toString();
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {}

    @Override
    public final void onStop(LifecycleOwner owner) {}
}
