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
        // The flag makes this run once per touch; MyDrawerLayout clears it and unlocks on the next
        // event.
        if(drawer != null && !drawer.lockPending) {
            drawer.lockPending = true;
            // lock mode 2: locked open
            drawer.setDrawerLockMode(2);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
