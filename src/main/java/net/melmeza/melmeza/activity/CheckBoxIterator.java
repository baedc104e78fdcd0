/*
 * Walks the check boxes of one chip group, yielding children from index 1 up to but excluding the
 * last child, so the first and last children are never returned; with three children only child 1
 * comes out.
 */
package net.melmeza.melmeza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Iterator;

import net.melmeza.melmeza.R;

public final class CheckBoxIterator implements Iterator<CheckBox> {
    public final ViewGroup group;
    public int index;
    public final int lastIndex;
    public View current;

    public CheckBoxIterator(ViewGroup viewGroup) {
        this.group = viewGroup;
        index = 1;
        lastIndex = viewGroup.getChildCount() - 1;
        current = viewGroup;
    }

    @Override // java.util.Iterator
    public final CheckBox next() {
        int i = index;
        index = i + 1;
        current = this.group.getChildAt(i);
        View view = current;
        // A child that is not itself a check box is searched for its group check box by id. The
        // current field keeps the child row so callers can change its visibility.
        return view instanceof CheckBox ? (CheckBox) view : (CheckBox) view.findViewById(R.id.group_check);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return index < lastIndex;
    }
}
