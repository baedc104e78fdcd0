/*
 * Unchecked base for fragment errors that keeps the fragment involved, passing it to
 * ParameterChecks.checkNotNull before storing it.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import app.checks.ParameterChecks;

public abstract class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        ParameterChecks.checkNotNull(fragment, "fragment");
        this.fragment = fragment;
    }
}
