/*
 * Builds the context menu of the trouble code list. For a long-pressed group it reads the code
 * from groupData and the message from the first child in childData, titles the menu with the code,
 * and adds a share item.
 */
package app.dtc;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Map;

import net.melmeza.melmeza.R;

/**
 * Long-pressing a trouble code offers to share its code and message as text.
 */
public final class DtcContextMenuListener implements View.OnCreateContextMenuListener {
    public final DtcDialog dialog;

    public DtcContextMenuListener(DtcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        long packed = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
        int group = ExpandableListView.getPackedPositionGroup(packed);
        // A press on no group gives -1 from getPackedPositionGroup, and an index past the list is
        // also rejected; in both cases no menu is built.
        if (group < 0 || group >= this.dialog.groupData.size()) {
            return;
        }
        String code = String.valueOf(((Map) this.dialog.groupData.get(group)).get("dtcCode"));
        // Only child 0 is read, so the group must have at least one child.
        String message = String.valueOf(((Map) ((java.util.List) this.dialog.childData.get(group)).get(0)).get("dtcMessage"));
        menu.setHeaderTitle(code);
        menu.add(R.string.menu_title_share).setOnMenuItemClickListener(item -> {
            // A plain-text ACTION_SEND with the code and the message on two lines goes through a
            // chooser titled by the menu item.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, code + "\n" + message);
            this.dialog.startActivity(Intent.createChooser(intent, item.getTitle()));
            return true;
        });
    }
}
