/*
 * Radio button that can apply a tint list built from three theme colours, created once and cached.
 * setUseMaterialThemeColors turns it on or off. onAttachedToWindow puts it back if the flag is set
 * but no button tint is present.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

public final class TintedRadioButton extends AppCompatRadioButton {
    /**
     * Order matters: ColorStateList uses the first matching set. A negative attribute means that
     * state is absent.
     */
    public static final int[][] STATE_TINTS = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public TintedRadioButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once; later theme colour changes are not picked up.
        if (tintList == null) {
            int[][] iArr = STATE_TINTS;
            int[] iArr2 = new int[iArr.length];
            int j = MaterialColors.getColor(this, 2130968845);
            int j2 = MaterialColors.getColor(this, 2130968864);
            int j3 = MaterialColors.getColor(this, 2130968887);
            // MaterialColors.layer puts the second colour over the first at the given alpha.
            // Checked and enabled uses full strength, enabled and unchecked 0.54, and both
            // disabled states 0.38.
            iArr2[0] = MaterialColors.layer(j3, j, 1.0f);
            iArr2[1] = MaterialColors.layer(j3, j2, 0.54f);
            iArr2[2] = MaterialColors.layer(j3, j2, 0.38f);
            iArr2[3] = MaterialColors.layer(j3, j2, 0.38f);
            this.tintList = new ColorStateList(iArr, iArr2);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies only when no tint is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean z) {
        useMaterialThemeColors = z;
        if (z) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
