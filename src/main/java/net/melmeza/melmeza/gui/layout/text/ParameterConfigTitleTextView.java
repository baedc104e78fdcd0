/*
 * Title text view that, on each click, collapses or expands the configWrapperLayout found under
 * its parent and flips a two-state icon at its end to match. setup draws the icon as the right
 * compound drawable and also stores it as the view's tag, which onClick reads back.
 */
package net.melmeza.melmeza.gui.layout.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import b.b.i.z;

import app.main.core.util.drawable.SelectableDrawable;
import app.main.core.util.drawable.TwoStateIconDrawable;

import net.melmeza.melmeza.R;

/*
 * @brief Toggles the parameter configuration layout between expanded and collapsed and switches
 * its icon to match.
 */

public class ParameterConfigTitleTextView extends z implements View.OnClickListener {
    public ParameterConfigTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        TwoStateIconDrawable iconDrawable = new TwoStateIconDrawable(context);

        setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
        setOnClickListener(this);
        setTag(iconDrawable);
    }

    @Override
    public void onClick(View v) {
        // The search covers the clicked view's parent subtree, which must contain
        // configWrapperLayout.
        View possibleParent = (View) (v.getParent());
        View wrapperLayout = possibleParent.findViewById(R.id.configWrapperLayout);
        int childHeight = 0;
        ViewGroup.LayoutParams layoutParams = wrapperLayout.getLayoutParams();
        // A height of 0 means collapsed, so the layout expands to WRAP_CONTENT, and any other
        // height collapses to 0.
        if(layoutParams.height == childHeight) {
            childHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = childHeight;
        // WRAP_CONTENT is -2, so the icon index is -2 / -2 = 1 when expanding and 0 / -2 = 0 when
        // collapsing.
        wrapperLayout.requestLayout();
        ((SelectableDrawable)(v).getTag()).selectDrawable(childHeight / ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
