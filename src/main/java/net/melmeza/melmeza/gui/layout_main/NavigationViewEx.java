/*
 * Navigation view that adds nothing to the Material NavigationView and only passes its constructor
 * arguments through.
 */
package net.melmeza.melmeza.gui.layout_main;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

/**
 * Plain subclass of {@link NavigationView}.
 */
public class NavigationViewEx extends NavigationView {
    public NavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
