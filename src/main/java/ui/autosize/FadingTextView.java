/*
 * Positioned view that uses the linear helper with its sortMode and mode, plus the auto-size
 * setter, so a longer text shrinks its size to fit the width.
 */
package ui.autosize;

import android.content.Context;
import android.view.ViewGroup;

public class FadingTextView extends GravityAutoSizeTextView {

    public FadingTextView(Context context, ViewGroup parent, int sortMode, int mode, float x, float y, float width, float height) {
        super(context, parent, sortMode, mode, x, y, width, height);
    }

    @Override
    public final AutoSizeHelper createAutoSizeHelper(int sortMode, int mode) {
        return new LinearAutoSizeHelper(this, sortMode, mode);
    }

    @Override
    public final TextSetter createTextSetter() {
        return new AutoSizeTextSetter(this);
    }
}
