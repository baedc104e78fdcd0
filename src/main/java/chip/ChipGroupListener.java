package chip;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

/**
 * Receives the group and a chips list when the checked set changes.
 */
public interface ChipGroupListener extends ChipGroup.OnCheckedStateChangeListener {
    void onCheckedChipsChanged(ChipGroup chipGroup, List chips);

    /**
     * As the material ChipGroup's listener: the checked chip ids go to onCheckedChipsChanged.
     */
    @Override
    default void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        onCheckedChipsChanged(group, checkedIds);
    }
}
