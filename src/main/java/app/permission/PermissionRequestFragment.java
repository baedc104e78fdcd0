/*
 * A headless fragment that drives one runtime permission request from its arguments bundle.
 * setArguments decides once whether the request is muted. After the fragment is added,
 * DeferredAction either calls launchSystemRequest or shows PermissionRationaleDialog, whose OK
 * button also calls launchSystemRequest. The launcher registered in onCreate delivers the system's
 * answer to onPermissionsResult. That method marks the arguments with "result" and broadcasts the
 * outcome locally on the first permission's name, together with the request id. It then either
 * removes the fragment through finishRequest or, when an unmuted request is denied, shows the
 * dialog that points to settings.
 */
package app.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.log.Logger2;
import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.ThemedDialog;
import net.melmeza.melmeza.preferences.SwitchPreferenceBase;

/**
 * Fragment without a view that requests runtime permissions and broadcasts the result.
 */
public class PermissionRequestFragment extends Fragment implements ActivityResultCallback {

    /**
     * Throws when the array is missing or empty, so callers can index [0]. An array whose runtime
     * type is only Parcelable[] is copied element by element; an element that is not a
     * PermissionEntry throws ClassCastException.
     */
    public static PermissionEntry[] getPermissions(Bundle args) {
        Parcelable[] parcelableArray = args.getParcelableArray("permissions");
        if (parcelableArray == null || parcelableArray.length == 0) {
            throw new RuntimeException("permission array "
                    + (parcelableArray == null ? "is null!" : "length is 0"));
        }
        if (!(parcelableArray instanceof PermissionEntry[])) {
            PermissionEntry[] permissionEntries = new PermissionEntry[parcelableArray.length];
            for (int i = 0; i < parcelableArray.length; i++) {
                permissionEntries[i] = (PermissionEntry) parcelableArray[i];
            }
            parcelableArray = permissionEntries;
        }
        return (PermissionEntry[]) parcelableArray;
    }

    public ActivityResultLauncher launcher;
    /**
     * Set by finishRequest the first time it runs and never cleared, so removal happens at most
     * once.
     */
    public boolean resultPending = false;

    @Override
    public void onActivityResult(Object result) {
         onPermissionsResult((Map<String, Boolean>)result);
    }

    /**
     * A second call, for example from another dialog button, does nothing. Without a host the flag
     * is still set but nothing is removed. commitAllowingStateLoss lets the removal go through
     * even after the state is saved.
     */
    public final void finishRequest() {
        if (!resultPending) {
            resultPending = true;
            if (getHost() != null) {
                FragmentManager fragmentManager = getParentFragmentManager();
                androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
                t.remove(this);
                t.commitAllowingStateLoss();
            }
        }
    }

    public void onPermissionsResult(Map<String, Boolean> permissionsAllowed) {
        Bundle arguments = requireArguments();
        // Marks the request as answered, so launchFragment starts a new request under the same tag
        // instead of joining this one.
        arguments.putBoolean("result", true);
        var deniedPermissions = new int[0];
        PermissionEntry[] permissions = getPermissions(arguments);
        // There are three outcomes: null when the map is null or empty, otherwise the AND over all
        // entries, where a missing key counts as denied. Example: {FINE: true, COARSE: false} for
        // both entries gives false, and deniedPermissions holds the coarse name resource.
        Boolean permissionsGranted = (permissionsAllowed != null && !permissionsAllowed.isEmpty())
                ? true : null;
        if (permissionsGranted != null) for (PermissionEntry entry : permissions) {
            Boolean entryGranted = permissionsAllowed.get(entry.name);
            entryGranted = entryGranted != null && entryGranted;
            if (!entryGranted) {
                deniedPermissions = Arrays.copyOf(deniedPermissions, deniedPermissions.length + 1);
                deniedPermissions[deniedPermissions.length - 1] = entry.messageResId;
            }
            permissionsGranted &= entryGranted;
        }
        Objects.toString(permissionsAllowed);
        Intent intent = new Intent(permissions[0].name);
        // A null value is sent as well; PermissionResultReceiver then unregisters without calling
        // onResult.
        intent.putExtra("granted", permissionsGranted);
        intent.putExtra("permissionHandlerId", arguments.getLong("id"));
        LocalBroadcastManager.getInstance(MapsHelper.app)
                .sendBroadcast(intent);
        // No answer or a full grant ends the request. On a denial of a muted request nothing more
        // happens and the fragment stays attached with "result" set.
        if (permissionsGranted == null || permissionsGranted) {
            finishRequest();
        } else {
            Logger2.info("Permissions were denied!");
            if (!arguments.getBoolean("muted")) {
                // Storing deniedPermissions switches the rationale dialog into its settings mode.
                arguments.putIntArray("deniedPermissions", deniedPermissions);
                PermissionRationaleDialog.showRationale(this);
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity result launchers have to be registered before the fragment is started, which is
        // why this happens in onCreate and why the fragment must be added before
        // launchSystemRequest runs.
        launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this);
    }

    /**
     * Passes every entry's name, in order, to the system prompt; getPermissions throws if there
     * are none.
     */
    public final void launchSystemRequest(Bundle arguments) {
        PermissionEntry[] pe = getPermissions(arguments);
        String[] requested = new String[pe.length];
        for (int i = 0; i < requested.length; i++) {
            requested[i] = pe[i].name;
        }
        launcher.launch(requested);
    }

    @Override
    public final void setArguments(@Nullable Bundle args) {
        // Muted is computed only once per bundle; a bundle that already has the flag keeps it. It
        // is true only when a mute key is set, the request is not from the user (a missing
        // fromUser counts as from the user), and that preference is on. Example: use_location,
        // fromUser false, switch on gives true.
        if (args != null && !args.containsKey("muted")) {
            int mutedKey = args.getInt("mutedPrefKey", -1);
            boolean muted = mutedKey != -1 && !args.getBoolean("fromUser", true)
                    && (Boolean) new MutedPreference(MapsHelper.app, mutedKey).getValue();
            args.putBoolean("muted", muted);
        }
        super.setArguments(args);
    }


    /**
     * Reading this preference for a key tells whether that kind of automatic request is muted; the
     * Bluetooth and location switch preferences subclass it with their keys.
     */
    public static class MutedPreference extends SwitchPreferenceBase {
        public MutedPreference(Context context, @StringRes int key) {
            super(context, key, false);
        }
    }

    public static class PermissionRationaleDialog extends ThemedDialog {

        /**
         * The dialog is added as a child of the fragment, so createBuilder can reach the request
         * through requireParentFragment. It is not cancelable, so it closes only through its
         * buttons.
         */
        public static void showRationale(PermissionRequestFragment fragment) {
            DialogFragment dialog = new PermissionRationaleDialog();
            dialog.setCancelable(false);
            FragmentManager fm = fragment.getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction t = fm.beginTransaction();
            t.add(dialog, null);
            t.commitAllowingStateLoss();
        }

        @Override
        public final AlertDialog.Builder createBuilder() {
            DialogInterface.OnClickListener positiveButtonListener;
            PermissionDialogClickListener onClickOrDismissListener = null;
            PermissionRequestFragment view = (PermissionRequestFragment) requireParentFragment();
            Bundle arguments = view.requireArguments();
            boolean showMuteOption;
            int positiveButtonText;
            String message;
            // There are two modes. After a denial it lists the denied names, formatted by
            // Arrays.toString as "[name1, name2]", and offers settings or cancel. Before the
            // prompt it shows the request's message, and OK launches the system prompt.
            if (arguments.getIntArray("deniedPermissions") != null) {
                showMuteOption = false;
                int[] deniedPermissions = arguments.getIntArray("deniedPermissions");
                Objects.requireNonNull(deniedPermissions);
                String[] deniedPermissionStrings = new String[deniedPermissions.length];
                for (int i = 0; i < deniedPermissions.length; i++) {
                    deniedPermissionStrings[i] = getString(deniedPermissions[i]);
                }
                message = getString(R.string.grant_denied_perms_in_settings,
                        Arrays.toString(deniedPermissionStrings));
                positiveButtonListener = new PermissionDialogClickListener(view, 0);
                onClickOrDismissListener = new PermissionDialogClickListener(view, 1);
                positiveButtonText = R.string.open_settings;
            } else {
                String log = arguments.getString("log");
                message = arguments.getString("message");
                int mutedPrefKey = arguments.getInt("mutedPrefKey", -1);
                // The checkbox is only offered for automatic requests that are not muted yet.
                showMuteOption = !(arguments.getBoolean("fromUser") || mutedPrefKey == -1
                        || (Boolean) new MutedPreference(requireContext(), mutedPrefKey).getValue());
                positiveButtonListener =
                        new DialogClickListener(log, view, arguments);
                positiveButtonText = R.string.ok;
            }
            View contentView = View.inflate(getContext(), R.layout.permission_dialog, null);
            ((TextView) contentView.findViewById(R.id.message)).setText(message);
            if (showMuteOption) {
                CheckBox checkBox = contentView.findViewById(R.id.check);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener(new CheckedChangeListener(arguments, 0));
            }
            AlertDialog.Builder alertDialogBuilder = super.createBuilder().setView(contentView)
                    .setIcon(R.drawable.round_search_24).setTitle(arguments.getInt("title"))
                    .setPositiveButton(positiveButtonText, positiveButtonListener);
            // Only the settings mode has a cancel button; in the rationale mode OK is the only way
            // forward.
            if (onClickOrDismissListener != null) {
                return alertDialogBuilder.setNegativeButton(R.string.cancel,
                        onClickOrDismissListener);
            }
            return alertDialogBuilder;
        }

    }

}
