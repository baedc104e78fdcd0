/*
 * Holds the attribute ids of the MySwitchPreference styleable.
 */
package app.ui.attrs;

import net.melmeza.melmeza.R;

public abstract class AttributeIds {
    public static final int[] attrIds = R.styleable.MySwitchPreference;
}
