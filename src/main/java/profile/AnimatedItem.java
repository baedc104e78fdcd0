/*
 * Dialog button listener tagged with a role number.
 */
package profile;

import android.content.DialogInterface;

/**
 * Button listener of the app's alert dialogs. Every role (2 positive placeholder later replaced in
 * onStart, 3 and 4 cancel, 5 negative, 6 OK) closes the dialog and sends no result.
 */
public final class AnimatedItem implements DialogInterface.OnClickListener {
    public final int role;

    public AnimatedItem(int role) {
        this.role = role;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Whichever button was pressed, the dialog is only dismissed. The which argument is not
        // read.
        dialog.dismiss();
    }
}
