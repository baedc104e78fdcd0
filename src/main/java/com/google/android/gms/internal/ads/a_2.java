/*
 * Stateless static helpers: string joiners and a record toString prefix, plus two listener bodies
 * that app classes delegate to. One forwards a fragment result, and the other passes a theme down
 * a view tree.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.ResultListener;
import net.melmeza.melmeza.preferences.ThemeColor;

/**
 * The app's own compiler-made helper that the shrinker placed under this package name: the common
 * base of the app's record classes (value classes with generated equals/hashCode/toString), and the
 * outlined string-building and default-method bodies that the app's classes call.
 */
public abstract class a_2 {

    /** Appends the record's simple class name and the opening text of its toString. */
    public static void r(final Class<?> type, final StringBuilder sb, final String open) {
        // getSimpleName drops the package, so a record named Point starts its text with "Point"
        // followed by open.
        sb.append(type.getSimpleName());
        sb.append(open);
    }

    /** Joins two strings. */
    public static String u(final String a, final String b) {
        // A null part is joined as the text "null", as with any Java string concatenation.
        return a + b;
    }

    /** Joins two strings. */
    public static String k(final String a, final String b) {
        return a + b;
    }

    /** Joins three strings. */
    public static String l(final String a, final String b, final String c) {
        return a + b + c;
    }

    /** The text followed by the number. */
    public static String j(final int value, final String text) {
        // The text comes first although it is the second parameter: j(5, "Level ") gives "Level
        // 5".
        return text + value;
    }

    /** A builder holding a, x, b, y, c, to be continued by the caller. */
    public static StringBuilder n(final String a, final int x, final String b, final int y, final String c) {
        // For example, n("(", 3, ", ", 4, ")") returns a builder holding "(3, 4)".
        final StringBuilder sb = new StringBuilder();
        sb.append(a).append(x).append(b).append(y).append(c);
        return sb;
    }

    /** Appends a, b, c and d to the builder. */
    public static void s(final StringBuilder sb, final String a, final String b, final String c, final String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    /** ResultListener's FragmentResultListener body: hands the result on, bundle first. */
    public static void d(final ResultListener listener, final String requestKey, final Bundle result) {
        // The argument order is swapped: the bundle comes before the request key, the reverse of
        // FragmentResultListener.onFragmentResult.
        listener.onResultReceived(result, requestKey);
    }

    /**
     * A view group's PreferenceSelectListener body: hands the theme to every child that takes it;
     * child groups that do not take it pass it on to their own children.
     */
    public static void e(final ViewGroup group, final ThemeColor theme, final int mode) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            // A child that takes the theme is not descended into, even when it is a view group;
            // its own children are left to it.
            if (child instanceof PreferenceSelectListener) {
                ((PreferenceSelectListener) child).onSelected(theme, mode);
            } else if (child instanceof ViewGroup) {
                e((ViewGroup) child, theme, mode);
            }
        }
    }
}
