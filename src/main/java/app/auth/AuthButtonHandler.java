/*
 * Base click handler for the email dialog's action button. A click checks the input, runs the
 * optional prepareClick hook, shows the progress view, then starts the subclass's asynchronous
 * Task and passes its completion to a CallbackHandler bound to this handler. Subclasses supply the
 * Task, a failure reaction and a result check.
 */
package app.auth;

import android.view.View;

import app.listeners.CallbackHandler;

import com.google.android.gms.tasks.Task;

import net.melmeza.melmeza.R;

public abstract class AuthButtonHandler implements View.OnClickListener
{
    public final EmailSignInDialog host;
    /**
     * Passed to validateInput on every click, so true also requires a non-empty password, and in
     * strict mode a strong one.
     */
    public final boolean requiresPassword;

    public AuthButtonHandler(EmailSignInDialog dialog, boolean passwordRequired)
    {
        host = dialog;
        requiresPassword = passwordRequired;
    }

    public abstract Task request();

    public abstract void onFailure();

    public abstract boolean handleResult(Object result);

    public void prepareClick(View view) {}

    @Override
    public final void onClick(View view)
    {
        EmailSignInDialog dialog = host;

        if(!dialog.validateInput(requiresPassword))
        {
            return;
        }

        this.prepareClick(view);
        dialog.contentView.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        Task task = request();
        task.addOnCompleteListener(new CallbackHandler(this, 22));
    }
}
