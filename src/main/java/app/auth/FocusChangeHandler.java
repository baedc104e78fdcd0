/*
 * Validates an EmailSignInDialog field when it loses focus. Gaining focus does nothing, and kinds
 * other than 0 are ignored.
 */
package app.auth;

import android.view.View;
import android.widget.EditText;

/**
 * The kind decides which owner type is expected. Kind 0 needs an EmailSignInDialog.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener
{
    public final int kind;
    public final Object owner;

    public FocusChangeHandler(Object owner, int flag)
    {
        kind = flag;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        switch(this.kind)
        {
            case 0:
            {
                EmailSignInDialog dialog = (EmailSignInDialog)this.owner;

                // Only focus loss validates, which is how validateInput flushes typed text into
                // the flow bundle by clearing focus.
                if(hasFocus)
                {
                    return;
                }

                dialog.validateField((EditText)view);
                return;
            }

        }
    }
}
