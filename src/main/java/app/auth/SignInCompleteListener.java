/*
 * Completion listener for two Firebase steps, chosen by which constructor built it. Branch 0
 * finishes an email sign-in from an ID-token task, and branch 1 checks the outcome of a task on
 * the user. Both end by calling advanceTask on the flow fragment with a step number, except when
 * branch 0 sends a verification email.
 */
package app.auth;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.parcel2.ParcelHelper;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import app.work.tasks.BluetoothSession;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserInfo;

import net.melmeza.melmeza.R;

public final class SignInCompleteListener implements OnCompleteListener
{
    public final AuthFlowFragment fragment;
    public final FirebaseUser user;
    /**
     * Fixed by constructor argument order: (fragment, user) gives 1 and (user, fragment) gives 0,
     * so swapping the arguments changes the behavior.
     */
    public final int branch;

    public SignInCompleteListener(AuthFlowFragment fragment, FirebaseUser data)
    {
        branch = 1;
        this.fragment = fragment;
        user = data;
    }

    public SignInCompleteListener(FirebaseUser fragment, AuthFlowFragment data)
    {
        branch = 0;
        user = fragment;
        this.fragment = data;
    }

    @Override
    public final void onComplete(Task task)
    {
        switch(branch)
        {
            case 0:
            {
                boolean success = task.isSuccessful();
                AuthFlowFragment fragment = this.fragment;

                // Starts at 5 and becomes 6 only on a successful sign-in of a verified user. A
                // failure, missing values or an exception all keep 5.
                int nextTask = 5;

                if(success)
                {
                    FirebaseUser user = this.user;
                    String email = user.getEmail();
                    String id = user.getUid();

                    try
                    {
                        // getResult with this class rethrows a FirebaseAuthInvalidUserException
                        // cause directly. The task already succeeded here, so the call returns the
                        // token result, and any exception is caught below with a toast and step 5.
                        GetTokenResult result = (GetTokenResult)((Task<?>) task).getResult(FirebaseAuthInvalidUserException.class);
                        String idToken = result.getToken();

                        if(email != null && idToken != null)
                        {
                            // Account keys are stored before the verification check, so they are
                            // in the bundle even when verification is still pending.
                            BluetoothSession flowState = fragment.getFlowState();
                            Bundle flowBundle = (Bundle)flowState.bundle;
                            flowBundle.putString("accEmail", email);
                            flowBundle.putString("accId", id);
                            flowBundle.putString("accIdToken", idToken);

                            if(!user.isEmailVerified())
                            {
                                // For an unverified user the method returns without calling
                                // advanceTask, and PurchaseListener receives the send result.
                                user.sendEmailVerification().addOnCompleteListener(new PurchaseListener(fragment));
                                return;
                            }

                            // Execution will only reach this point if the signed in account is
                            // already verified.

                            FragmentActivity activity = fragment.getActivity();
                            ParcelHelper.onSignedIn(activity, null, "FIREBASE_EMAIL_PASSWORD");

                            nextTask = 6;
                        }
                        else
                        {
                            // Only nullness is logged, never the address or token. For example, a
                            // null token logs "email=not null, idToken=null".
                            String nullStrEmail = email == null? null : "not null";
                            String nullStrIdToken = idToken == null? null : "not null";

                            String message = "unexpected null values: email=" + (nullStrEmail) + ", idToken=" + (nullStrIdToken);
                            AppUtils.logException(new Throwable(message));
                        }
                    }

                    catch(Exception e)
                    {
                        UiUtils.toastResource(R.string.auth_error_generic, true);
                        AppUtils.logException(e);

                        String message = e.getMessage();
                    }
                }

                fragment.advanceTask(nextTask);
                return;
            }

            case 1:
            {
                UserInfo user = this.user;
                AuthFlowFragment fragment = this.fragment;

                FragmentActivity activity = fragment.getActivity();
                com.bumptech.glide.d_2.q(activity);

                // 8 stays when the task failed or the user is unverified. A verified user gives 7,
                // and an invalid-user exception gives 5.
                int nextTask = 8;

                if(task.isSuccessful())
                {
                    try
                    {
                        ((Task<?>) task).getResult(FirebaseAuthInvalidUserException.class);

                        // Verification is read from the FirebaseUser passed to the constructor,
                        // after its task completed.
                        if(user.isEmailVerified())
                        {
                            nextTask = 7;
                        }
                    }

                    catch(FirebaseAuthInvalidUserException exception)
                    {
                        exception.toString();
                        AppUtils.logException(exception);
                        nextTask = 5;
                    }
                }

                fragment.advanceTask(nextTask);
                return;
            }
        }
    }
}
