package app.auth;

import android.view.View;
import android.widget.EditText;

/**
 * The kind decides which owner type is expected. Kind 0 needs an EmailSignInDialog, and the other
 * kinds need owners of the types cast below.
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

                // Fields are validated only when they lose focus, never while the user is typing.
                if(hasFocus)
                {
                    return;
                }

                dialog.validateField((EditText)view);
                return;
            }

            case 1:
            {
                y3.c_2 tc = (y3.c_2)this.owner;

                tc.t(tc.u());
                return;
            }

            default:
            {
                y3.h ft = (y3.h)this.owner;

                // The focus flag is stored before q() runs. Only losing focus calls t(false) and
                // clears m.
                ft.l = hasFocus;
                ft.q();
                if(!hasFocus)
                {
                    ft.t(false);
                    ft.m = false;
                }
                return;
            }
        }
    }
}
