/*
 * Lifecycle observer that shows a message dialog once, when the table fragment it watches is
 * created; every other lifecycle callback does nothing. It has to be registered on an
 * Obd1ProtocolUserConfig$FragmentTable, because onCreate casts its owner to that type.
 */
package net.melmeza.melmeza.obd.obd1;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import net.melmeza.melmeza.gui.MessageDialog;

class Obd1ProtocolUserConfig$FragmentTable$2 implements DefaultLifecycleObserver {
    @Override
    public final void onCreate(LifecycleOwner owner) {
        // Registering it on any other owner type would make this cast throw ClassCastException.
        FragmentActivity activity = ((Obd1ProtocolUserConfig$FragmentTable) owner).requireActivity();
        MessageDialog.showMessage(activity, activity.getString(2131952965));
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    public Obd1ProtocolUserConfig$FragmentTable$2() {
    }
}
