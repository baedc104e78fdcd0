/*
 * Gives every dialog built on this base a background drawable from resources, applied in onStart
 * once the dialog window exists.
 */
package net.melmeza.melmeza.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Window;

import androidx.core.content.ContextCompat;

public abstract class ThemedDialog extends BaseDialog {

    @Override
    public void onStart() {
        super.onStart();

        final Window window = this.requireDialog().getWindow();
        // getWindow can return null, in which case the default background stays.
        if (window != null) {
            final Context ctx = this.requireContext();
            final Drawable drawable = ContextCompat.getDrawable(ctx, 2131099760);
            window.setBackgroundDrawable(drawable);
        }
    }
}
