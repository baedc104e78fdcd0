/*
 * Static helpers for the datalog screens. migrate hands files to DatalogFiles, and the chip
 * lookups read one shared map.
 */
package theme;

import android.util.SparseIntArray;

import app.files.DatalogFiles;

import java.io.File;

/**
 * Static helpers of the datalog screens: file replacement for the log converter and the parameter
 * type flags that the drawer's filter chips stand for.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** Replaces the file to with the file from (a converted log takes the place of the old one). */
    public static void migrate(File from, File to) {
        // The whole move is left to DatalogFiles.moveFile.
        DatalogFiles.moveFile(from, to);
    }

    /**
     * The parameter type flags of each filter chip by its view id: a parameter belongs to a chip
     * when its type holds every bit. The filter layouts declare no typed chip, so it is empty and
     * every chip (and no chip, -1) stands for all parameters (0).
     */
    public static final SparseIntArray CHIP_TYPES = new SparseIntArray();

    /** The type flags of the chip of this view id (0: every parameter). */
    public static int flagMaskForViewId(int viewId) {
        // An id missing from the map gives 0, so any id, including -1, means every parameter.
        return CHIP_TYPES.get(viewId, 0);
    }

    /** The type flags of the checked chip of this id, -1 for none (0: every parameter). */
    public static int fromChipId(int chipId) {
        return CHIP_TYPES.get(chipId, 0);
    }
}
