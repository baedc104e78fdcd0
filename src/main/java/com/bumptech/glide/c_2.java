/*
 * Static helpers for the app's dialogs and texts. n and p go through o, which creates the dialog
 * class by reflection, attaches the arguments and shows it under a tag. j and m go through k,
 * which formats a string resource through AppUtils.appContext.
 */
package com.bumptech.glide;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.util.AppUtils;

import net.melmeza.melmeza.gui.BaseDialog;
import net.melmeza.melmeza.gui.MessageDialog;

/**
 * The app's own helper that the shrinker placed under this package name: shows dialog fragments by
 * class and builds dialog texts from string resources.
 */
public abstract class c_2 {

    /**
     * Shows a new dialog of the given class with args, tagged with the class name, leaving a live
     * dialog of that tag in place.
     */
    public static void n(final FragmentActivity activity, final Class<?> type, final Bundle args) {
        o(activity, type, args, null, false);
    }

    /**
     * Creates the dialog fragment of the given class, hands it args and shows it under tag, or under
     * the class name when tag is null. With forceReplace a live dialog of the same tag is replaced.
     */
    public static void o(final FragmentActivity activity, final Class<?> type, final Bundle args, final String tag,
                         final boolean forceReplace) {
        final Fragment fragment;
        try {
            // The class needs an accessible no-argument constructor; any reflective failure
            // surfaces as IllegalStateException naming the class.
            fragment = (Fragment) type.getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
        fragment.setArguments(args);
        final String name = tag != null ? tag : type.getName();
        // Only the BaseDialog path receives forceReplace; any other class goes through
        // DialogFragment.show, and a class that is neither fails with ClassCastException.
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).showDialogSafely(activity, name, forceReplace);
        } else {
            ((DialogFragment) fragment).show(activity.getSupportFragmentManager(), name);
        }
    }

    /**
     * Shows msg in a message dialog marked as a warning.
     */
    public static void p(final FragmentActivity activity, final String msg) {
        final Bundle args = new Bundle();
        args.putString("message", msg);
        args.putBoolean("isWarning", true);
        n(activity, MessageDialog.class, args);
    }

    /**
     * The format string formatId filled with the string argId.
     */
    public static String j(final int formatId, final int argId) {
        return k(formatId, AppUtils.appContext.getString(argId));
    }

    /**
     * The format string formatId filled with arg.
     */
    public static String k(final int formatId, final String arg) {
        // For example, a format "%1$s found" with arg "OBD" gives "OBD found".
        return AppUtils.appContext.getString(formatId, arg);
    }

    /**
     * Shows the HTML of the format string formatId filled with arg in view.
     */
    public static void m(final TextView view, final int formatId, final String arg) {
        // arg is inserted before the HTML is parsed, so any tags or entities inside arg are read
        // as markup too.
        view.setText(HtmlCompat.fromHtml(k(formatId, arg), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
