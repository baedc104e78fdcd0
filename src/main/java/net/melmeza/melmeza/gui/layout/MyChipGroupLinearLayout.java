/*
 * Holds three chip groups whose chips are shown or hidden by a FlagSet. It also locks an attached
 * MyDrawerLayout open while it intercepts touches, and forwards one checked-change listener to all
 * three groups.
 */
package net.melmeza.melmeza.gui.layout;

import theme.ThemeUtils;

import flags.FlagSet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.chip.ChipGroup;

import chip.ChipGroupListener;

import java.util.Collection;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;

public class MyChipGroupLinearLayout extends LinearLayout {
    public MyDrawerLayout drawer;

    public MyChipGroupLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void applyVisibilityFilter(FlagSet flagSet) {
        ParameterRegistry parameterRegistry = ParameterRegistry.instance;
        // A null filter is replaced by the union of the types of all registered parameters.
        if (flagSet == null) {
            flagSet = new FlagSet(3);
            for (Parameter parameter : (Collection<Parameter>) parameterRegistry.parameters.values()) {
                flagSet.add(parameter.type);
            }
        }
        int[] chipGroupIds = {2131362319, 2131362154, 2131361905};
        for (int i = 0; i < 3; i++) {
            ChipGroup chipGroup = (ChipGroup) findViewById(chipGroupIds[i]);
            // Checks are cleared before visibility is reapplied, so no hidden chip stays checked.
            chipGroup.clearCheck();
            int childCount = chipGroup.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View childAt = chipGroup.getChildAt(j);
                int mask = ThemeUtils.flagMaskForViewId(childAt.getId());
                // A chip is VISIBLE (0) when its whole mask fits inside any one of the three flag
                // words, and GONE (8) otherwise. For example, mask 0b0110 with primaryFlags 0b0111
                // gives 0b0110, so the chip is shown. A mask of 0 is always shown.
                childAt.setVisibility((flagSet.primaryFlags & mask) == mask || (flagSet.secondaryFlags & mask) == mask || (mask & flagSet.tertiaryFlags) == mask ? 0 : 8);
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        MyDrawerLayout myDrawerLayout = this.drawer;
        // lockPending keeps the lock from being reapplied until MyDrawerLayout clears it on its
        // next dispatched touch event. Lock mode 2 is LOCK_MODE_LOCKED_OPEN.
        if (!(myDrawerLayout == null || myDrawerLayout.lockPending)) {
            myDrawerLayout.lockPending = true;
            myDrawerLayout.setDrawerLockMode(2);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setDrawer(MyDrawerLayout myDrawerLayout) {
        this.drawer = myDrawerLayout;
    }

    public void setGlobalChipGroupOnCheckedChangeListener(ChipGroupListener chipGroupListener) {
        for (int id : new int[]{2131362319, 2131362154, 2131361905}) {
            ((ChipGroup) findViewById(id)).setOnCheckedStateChangeListener(chipGroupListener == null ? null : chipGroupListener::onCheckedChipsChanged);
        }
    }
}
