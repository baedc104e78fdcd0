/*
 * Collects the arguments of one permission request and attaches a PermissionRequestFragment to an
 * activity under a tag. Callers fill args, receiver and optionally fragmentClass, then call
 * launchFragment. A new fragment is created when no fragment has the tag, or when the one found
 * already has a result; otherwise the receiver joins that pending request. Receivers are
 * registered with LocalBroadcastManager on the first permission's name and matched by the id
 * stamped into the arguments.
 */
package app.permission;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import flags.ArrayAppender;
import app.maps.loader.MapsHelper;
import app.ui.util.AppUtils;

public final class PermissionRequestBuilder {

    public final Bundle args;
    public Class fragmentClass;
    public PermissionResultReceiver receiver;

    public PermissionRequestBuilder(Bundle bundle) {
        // A null bundle gets a fresh one, so args is never null.
        this.args = bundle == null ? new Bundle() : bundle;
    }

    public void launchFragment(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
        PermissionRequestFragment fragment;
        // onPermissionsResult puts "result" into the arguments. A fragment that has already
        // answered, and is still attached while its denial dialog shows, is therefore replaced by
        // a new request rather than joined.
        if (currentFragment == null || currentFragment.requireArguments().containsKey("result")) {
            if (this.fragmentClass != null) {
                try {
                    // The class needs an accessible no-argument constructor; any reflection
                    // failure is rethrown as a RuntimeException.
                    fragment = (PermissionRequestFragment) this.fragmentClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("PE_HA_BU_RQ", e);
                }
            } else {
                fragment = new PermissionRequestFragment();
            }
            Bundle args = this.args;
            fragment.setArguments(args);
            // The uptime in milliseconds becomes the request id. The broadcast carries it back as
            // permissionHandlerId, and a receiver acts only on its own id.
            long requestId = SystemClock.uptimeMillis();
            args.putLong("id", requestId);
            if (this.receiver != null) {
                // receiverTags records the permission strings of the receivers already listening,
                // so later joins can skip duplicates.
                args.putStringArray("receiverTags",
                        new String[]{this.receiver.permission});
                receiver.requestId = requestId;
                LocalBroadcastManager.getInstance(MapsHelper.app).registerReceiver(this.receiver,
                        new IntentFilter(PermissionRequestFragment.getPermissions(args)[0].name));
            }
        } else {
            // A request with this tag is still pending, so only the receiver is attached to it.
            if (this.receiver != null) {
                String[] requestTags = currentFragment.requireArguments().getStringArray("receiverTags");
                Objects.requireNonNull(requestTags);
                for (String requestTag : requestTags) {
                    // If a receiver with the same permission string is already attached, this
                    // receiver is neither registered nor called.
                    if (receiver.permission.equals(requestTag)) {
                        return;
                    }
                }
                currentFragment.requireArguments().putStringArray("receiverTags",
                        (String[]) ArrayAppender.append(requestTags, this.receiver.permission));
                Bundle arguments = currentFragment.requireArguments();
                // Takes the pending request's id, so the joining receiver accepts that request's
                // broadcast.
                receiver.requestId = arguments.getLong("id");
                LocalBroadcastManager.getInstance(MapsHelper.app).registerReceiver(this.receiver,
                    new IntentFilter(PermissionRequestFragment.getPermissions(
                            ((PermissionRequestFragment) currentFragment).requireArguments())[0].name));
            }
            return;
        }
        // If the transaction cannot be run now, it is retried later through the handler.
        DeferredAction runnable = new DeferredAction(this, fragmentManager, fragment, tag, 0);
        try {
            // In the usual case this adds the fragment synchronously; only a thrown
            // IllegalStateException defers it.
            runnable.run();
        } catch (IllegalStateException e) {
            AppUtils.mainHandler.post(runnable);
        }
    }

    /**
     * The title resource and message fill the rationale dialog; the log line is written when the
     * system prompt is launched.
     */
    public void setMessages(@StringRes int title, String message, String log) {
        this.args.putInt("title", title);
        this.args.putString("message", message);
        this.args.putString("log", log);
    }

}
