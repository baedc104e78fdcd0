/*
 * A drawer layout that undoes a pending lock. When lockPending is set, the next dispatched touch
 * event clears it and unlocks the drawer (mode 0) before normal dispatch.
 */
package net.melmeza.melmeza.gui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class MyDrawerLayout extends DrawerLayout {
    public boolean lockPending;

    public MyDrawerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.lockPending) {
            this.lockPending = false;
            setDrawerLockMode(0);
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
