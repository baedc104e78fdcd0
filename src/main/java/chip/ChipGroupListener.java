package chip;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

/**
 * Receives the group and a chips list when the checked set changes.
 */
public interface ChipGroupListener {
    void onCheckedChipsChanged(ChipGroup chipGroup, List chips);}
