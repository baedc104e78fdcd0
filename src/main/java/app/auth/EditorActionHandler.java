/*
 * Keyboard action listener shared by two dialogs, chosen by kind. Kind 0 validates a field of
 * EmailSignInDialog, and any other kind submits NewItemNameDialogFragment. The owner is cast to
 * the type its kind implies, so a mismatched pair throws ClassCastException.
 */
package app.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.ThemedDialog;

public final class EditorActionHandler implements TextView.OnEditorActionListener
{
    public final int kind;
    public final ThemedDialog owner;

    public EditorActionHandler(ThemedDialog dialog, int flag)
    {
        this.kind = flag;
        owner = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        switch(this.kind)
        {
            // Code for the EmailSignInDialog.
            case 0:
            {
                EmailSignInDialog dialog = (EmailSignInDialog)this.owner;

                // 6: IME action "done", 5: IME action "next"
                if(actionId == 6 || actionId == 5)
                {
                    EditText editText = (EditText)textView;
                    dialog.validateField(editText);
                }

                // Returning false leaves the action unconsumed, so the keyboard's own handling,
                // such as moving focus on next, still runs after the field has been stored and
                // checked.
                return false;
            }

            // Code for the NewItemNameDialogFragment.
            default:
            {
                boolean retValue = true;

                SettingsActivity.RecyclableItemFragment.NewItemNameDialogFragment fragment =
                    (SettingsActivity.RecyclableItemFragment.NewItemNameDialogFragment)this.owner;

                if(actionId == 6)
                {
                    // On done, focus is dropped and the positive button (-1, BUTTON_POSITIVE) is
                    // clicked programmatically, and the action is reported as unhandled. Every
                    // other action id is consumed by returning true.
                    textView.clearFocus();
                    Dialog dialog0 = fragment.requireDialog();

                    ((AlertDialog)dialog0).getButton(-1).performClick();
                    retValue = false;
                }

                return retValue;
            }
        }
    }
}
