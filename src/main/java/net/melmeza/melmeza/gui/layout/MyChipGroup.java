package net.melmeza.melmeza.gui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.chip.ChipGroup;

/**
 * ChipGroup that locks the attached MyDrawerLayout the first time it intercepts a touch event.
 */

public class MyChipGroup extends ChipGroup {
    public MyDrawerLayout drawer;

    public MyChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawer(MyDrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag makes this run once; nothing here clears it, so the drawer stays locked after
        // the first intercepted touch.
        if(drawer != null && !drawer.drawerLocked) {
            drawer.drawerLocked = true;
            // lock mode 2: locked open
            drawer.setDrawerLockMode(2);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
