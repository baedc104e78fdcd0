/*
 * Accessors for the dimensions and layout of one button size.
 */
package sizing;

import android.view.ViewGroup;

/**
 * A size an extended floating action button takes (material's ExtendedFloatingActionButton.Size,
 * which is not public): ViewHolderAdapter's kind 5 role.
 */
public interface Sized {
    int getWidth();

    int getHeight();

    int getCollapsedPadding();

    int getExtendedPadding();

    ViewGroup.LayoutParams getLayoutParams();
}
