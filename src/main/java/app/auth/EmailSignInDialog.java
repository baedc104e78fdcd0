/*
 * Runs the email-and-password step of sign-in. Typed values are copied into the flow state's
 * bundle under "email" and "password" when a field loses focus or gets done/next, and getEmail and
 * getPassword read them back from there. The one action button changes role: it starts as continue
 * with SignInMethodsCheck, which turns it into sign-in or sign-up with SignInSubmit. Editing the
 * email resets it to continue.
 */
package app.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.work.tasks.BluetoothSession;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;
import java.util.regex.Pattern;

import net.melmeza.melmeza.R;

public class EmailSignInDialog extends TitledDialog
{
    /**
     * Obtained at construction and used by SignInMethodsCheck and SignInSubmit to start their
     * Firebase tasks.
     */
    public final FirebaseAuth auth;
    public View continueLayout;
    public View contentView;
    public TextView emailErrorView;
    /**
     * Once set, isValidEmail returns false for every later address without checking it again.
     */
    public boolean gmailBlocked;
    public TextView messageView;
    /**
     * Captured from the positive button in onStart. Code that swaps its listener calls
     * requireNonNull on it, so it cannot be used before the dialog has started.
     */
    public Button submitButton;
    /**
     * Set by SignInMethodsCheck when the email has no sign-in methods. It switches password checks
     * to the sign-up rules: a digit and at least six characters.
     */
    public boolean strictPassword;

    public EmailSignInDialog()
    {
        super();
        auth = FirebaseAuth.getInstance();
    }

    public final String getEmail()
    {
        BluetoothSession flowState = getFlowState();
        Bundle flowBundle = (Bundle)flowState.bundle;
        return flowBundle.getString("email", "");
    }

    public final String getPassword()
    {
        BluetoothSession flowState = getFlowState();
        Bundle flowBundle = (Bundle)flowState.bundle;
        return flowBundle.getString("password", "");
    }

    public final boolean isValidEmail(String email)
    {
        boolean blocked = gmailBlocked;
        boolean valid = false;

        if(!blocked)
        {
            boolean google = getFlowState().hasFlag("google");

            if(google)
            {
                String emailLc = email.toLowerCase();

                String[] invalid =
                {
                    "gmail",
                    "googlemail",
                };

                int i = 0;
                while(true)
                {
                    if(i >= 2)
                    {
                        break;
                    }

                    if(!emailLc.contains(invalid[i]))
                    {
                        ++i;
                    }

                    else
                    {
                        gmailBlocked = true;
                        Fragment fragment = requireParentFragment();
                        AuthFlowFragment authFragment = (AuthFlowFragment)fragment;
                        AuthFlowFragment.BaseAuthDialog.showDialog(authFragment, AnimatedItem.class, null);
                        voidAccount();
                        return false;
                    }
                }
            }

            valid = Pattern.compile("^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$", Pattern.CASE_INSENSITIVE)
                .matcher(email).find();
        }

        return valid;
    }

    public final void validateField(EditText view)
    {
        String input = view.getText().toString();
        int viewId = view.getId();

        // Password field: nothing happens unless the text differs from the stored value, so
        // refocusing without editing keeps the current message.
        if(viewId == R.id.dialog_secondary)
        {
            String oldPassword = getPassword();
            if(!oldPassword.equals(input))
            {
                BluetoothSession flowState = getFlowState();
                Bundle flowBundle = (Bundle)flowState.bundle;
                flowBundle.putString("password", input);

                boolean strictMode = strictPassword;
                int errorMessage;

                // Under sign-up rules an empty password shows nothing yet. A non-empty one needs a
                // digit and six characters, so "abc12" gets the weak-password message because it
                // has only five.
                if(strictMode)
                {
                    errorMessage = -1;
                    if(!input.isEmpty())
                    {
                        boolean containsDigit = Pattern.matches(".*\\d.*", input);
                        if(!containsDigit || input.length() < 6)
                        {
                            errorMessage = R.string.auth_error_weak_password;
                        }
                    }
                }

                else
                {
                    // Sign-in rules only require that something is typed.
                    errorMessage = R.string.auth_error_incorrect_password;
                    if(!input.isEmpty())
                    {
                        errorMessage = -1;
                    }
                }

                showError(errorMessage);
                return;
            }

            return;
        }

        else if(viewId == R.id.dialog_prompt)
        {
            // A changed address is stored and validated, and the button goes back to the continue
            // step, because an earlier method lookup belonged to the old address.
            String oldEmail = getEmail();
            if(!oldEmail.equals(input))
            {
                BluetoothSession flowState = getFlowState();
                Bundle flowBundle = (Bundle)flowState.bundle;
                flowBundle.putString("email", input);
                boolean valid = isValidEmail(input);
                updateEmailState(valid, true);
            }
        }
    }

    public final void updateEmailState(boolean valid, boolean resetLayout)
    {
        // 4 and 0 are View.INVISIBLE and View.VISIBLE, and INVISIBLE keeps the row's space
        // reserved.
        emailErrorView.setVisibility(valid ? 4 : 0);

        // The reset installs a fresh SignInMethodsCheck and hides (8, View.GONE) the password area
        // and message. The check's onFailure passes false, so the layout stays as it is.
        if(resetLayout)
        {
            Button actionButton = submitButton;
            Objects.requireNonNull(actionButton);
            actionButton.setText(R.string.auth_continue);
            actionButton.setOnClickListener(new SignInMethodsCheck(this));
            continueLayout.setVisibility(8);
            messageView.setVisibility(8);
        }
    }

    public final void showError(int errorMessage)
    {
        // -1 is the no-error sentinel, which clears the text and makes the message invisible. Any
        // other value must be a string resource id.
        if(errorMessage != -1)
        {
            messageView.setText(errorMessage);
        }

        else
        {
            messageView.setText("");
        }

        messageView.setVisibility(errorMessage == -1? 4 : 0);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // Runs only on the first start, so later starts do not overwrite listeners that the
        // sign-in steps have since put on the button. Setting the listener directly means a press
        // no longer dismisses the dialog or calls the builder's listener.
        if(submitButton == null)
        {
            Dialog dialog = getDialog();
            Objects.requireNonNull(dialog);
            Button button = ((AlertDialog)dialog).getButton(-1);
            button.setOnClickListener(new SignInMethodsCheck(this));
            submitButton = button;
        }
    }

    @Override
    public final AlertDialog.Builder createBuilder()
    {
        // contentView must be set here before validateInput or AuthButtonHandler look up views in
        // it.
        View layout = inflateView(R.layout.dialog_send_email);
        contentView = layout;

        EditorActionHandler onEditorActionListener = new EditorActionHandler(this, 0);
        FocusChangeHandler onFocusChangeListener = new FocusChangeHandler(this, 0);

        emailErrorView = layout.findViewById(R.id.dialog_secondary_title);
        TextInputEditText emailInput = layout.findViewById(R.id.dialog_prompt);
        emailInput.setOnEditorActionListener(onEditorActionListener);
        emailInput.setOnFocusChangeListener(onFocusChangeListener);
        // Fields are prefilled from the flow bundle, so values typed before the dialog was rebuilt
        // reappear.
        emailInput.setText(getEmail());
        messageView = (TextView)layout.findViewById(R.id.dialog_tertiary);
        continueLayout = layout.findViewById(R.id.dialog_extra);

        TextInputEditText passwordInput = layout.findViewById(R.id.dialog_secondary);
        passwordInput.setOnEditorActionListener(onEditorActionListener);
        passwordInput.setOnFocusChangeListener(onFocusChangeListener);
        passwordInput.setText(getPassword());

        View toggle = layout.findViewById(R.id.toggle_password_visibility);
        toggle.setOnClickListener(new app.preferences.dialog.ClickHandler(passwordInput, 7));

        BluetoothSession state = getFlowState();
        if(state.hasFlag("google"))
        {
            View view = layout.findViewById(R.id.dialog_tertiary_title);
            view.setVisibility(0);
            view.setOnClickListener(new ClickHandler(this, 0));
        }

        AlertDialog.Builder builder = super.createBuilder().setView(layout);
        builder.setPositiveButton(R.string.auth_continue, new profile.AnimatedItem(2));
        return builder;
    }

    public final boolean validateInput(boolean requiresPassword)
    {
        boolean validate;

        // Clearing focus fires FocusChangeHandler on a focused field. Its validateField call
        // stores the latest text in the bundle before the values are read below.
        contentView.findViewById(R.id.dialog_prompt).clearFocus();
        contentView.findViewById(R.id.dialog_secondary).clearFocus();

        String email = getEmail();
        String password = getPassword();

        if(email.isEmpty())
        {
            emailErrorView.setVisibility(0);
        }

        if(requiresPassword && password.isEmpty())
        {
            showError(R.string.auth_error_incorrect_password);
        }

        validate = false;

        // isValidEmail may also open the blocked-address dialog. In strict mode "secret1" passes
        // the password part, while "secret" fails for lack of a digit.
        if(!email.isEmpty() && isValidEmail(getEmail()))
        {
            validate = true;
        }

        if(requiresPassword)
        {
            validate &= !password.isEmpty();

            if(strictPassword)
            {
                String currentPassword = getPassword();
                validate &= Pattern.matches(".*\\d.*", currentPassword) && currentPassword.length() >= 6;
            }
        }

        return validate;
    }
}
