/*
 * Reports a fragment put in the wrong container and keeps that container. Kind 1 gives the message
 * about a container that is not a FragmentContainerView; any other kind gives the <fragment> tag
 * message.
 */
package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class WrongContainerException extends FragmentException {

    public final ViewGroup container;

    public WrongContainerException(Fragment fragment, ViewGroup container, int kind) {
        super(fragment, "Attempting to " + (kind == 1
                    ? "add fragment " + fragment + " to container " + container + " which is not a FragmentContainerView"
                    : "use <fragment> tag to add fragment " + fragment + " to container " + container));
        this.container = container;
    }
}
