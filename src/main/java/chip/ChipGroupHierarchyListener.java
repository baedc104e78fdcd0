/*
 * Keeps a ChipGroup's check-state tracking in step with its children. Each Chip added directly to
 * the group is registered by id in the group's CheckStateGroup. If it is already checked, it is
 * checked through that group, and it gets an internal check-change listener bound to the group.
 * Removal clears the listener, the id mapping and the checked entry. Views of other parents and
 * non-Chip views skip this bookkeeping, and every event is then forwarded to userListener when one
 * is set.
 */
package chip;

import viewutil.ViewSupport;

import selection.CheckStateGroup;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

import listeners.DispatchListener;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;

    /**
     * Optional caller listener that receives each add and remove after the group's own
     * bookkeeping; null means none.
     */
    public ViewGroup.OnHierarchyChangeListener userListener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if ((parent == chipGroup) && (child instanceof Chip)) {
            // the group tracks chips by id, so every chip needs one
            if (child.getId() == -1) {
                WeakHashMap weakHashMap = ViewSupport.viewCache;
                child.setId(View.generateViewId());
            }
            CheckStateGroup group = chipGroup.s;
            Chip chip = (Chip) child;
            ((HashMap) group.viewsById).put(Integer.valueOf(chip.getId()), chip);
            // A chip that is already checked when it joins is checked through the group, so the
            // group's state agrees with it from the start.
            if (chip.isChecked()) {
                group.check(chip);
            }
            // From here on, the chip's check changes go to a DispatchListener bound to this group.
            chip.setInternalOnCheckedChangeListener(new DispatchListener(group, 14));
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.userListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if ((parent == chipGroup) && (child instanceof Chip)) {
            CheckStateGroup group = chipGroup.s;
            Chip chip = (Chip)child;
            // The listener is cleared first so the departed chip stops reporting to the group. Its
            // id then leaves both the id map and the checked set, so a removed checked chip no
            // longer counts as checked.
            chip.setInternalOnCheckedChangeListener(null);
            ((HashMap)group.viewsById).remove(Integer.valueOf(chip.getId()));
            ((HashSet)group.checkedIds).remove(Integer.valueOf(chip.getId()));
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.userListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
