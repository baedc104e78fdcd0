/*
 * Binds list items into the platform's two-line row layout. ArrayAdapter fills text1 from each
 * item's toString, and bind then writes the item's value into text2, both for the closed spinner
 * and for its drop-down list.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.melmeza.melmeza.gui.ListItem;

/**
 * Spinner adapter of list items: each row shows the item's text over its description.
 */
public final class FormatAdapter extends ArrayAdapter<ListItem> {

    public FormatAdapter(Context context, ListItem[] items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Runs on recycled rows too, so text2 is always overwritten; a null value leaves it empty.
     */
    private View bind(View row, int position) {
        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).value);
        return row;
    }
}
