/*
 * Base for edit-field listeners that route focus gain and loss to onFocusGained and onFocusLost.
 * It lets the Done action end editing by clearing focus when canFinishEditing allows it.
 */
package net.melmeza.melmeza.gui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class FocusEditorListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

    public void onFocusGained(final EditText editText) {
    }

    public abstract void onFocusLost(final EditText editText);

    public boolean canFinishEditing(final EditText editText) {
        return true;
    }

    @Override
    public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
        // Action 6 is EditorInfo.IME_ACTION_DONE, and returning false leaves it to default
        // handling. Every other action, and any Done that canFinishEditing rejects, returns true
        // and is consumed here.
        if (actionId == 6) {
            if (this.canFinishEditing((EditText)view)) {
                view.clearFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        final EditText editText = (EditText)view;
        if (hasFocus) {
            this.onFocusGained(editText);
        } else {
            this.onFocusLost(editText);
        }
    }
}
