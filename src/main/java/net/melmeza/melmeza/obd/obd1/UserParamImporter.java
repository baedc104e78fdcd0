/*
 * Imports user parameter definitions from a picked file. The file must start with a zero version
 * byte, followed by skipped bytes and a JSON array of definition strings. Each string becomes a
 * ParameterDefinition, and bad entries are reported and skipped. Definitions that the protocol's
 * range checker rejects are marked invalid, saved to their preference and listed in a dialog. It
 * then logs the loaded names and may toast them, notifies a service outside SettingsActivity, and
 * passes all definitions to onResult.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.connectivity.NetworkConnectivityMonitor;
import app.gauge2.ModuleDescriptor;
import app.gauge2.RangeChecker;
import app.util.MathUtil;
import app.log.Logger2;
import app.main.AdapterType;
import app.maps.loader.MapsHelper;
import app.binding.ServiceBinding;
import app.service.ServiceCallback;
import app.ui.util.AppUtils;
import app.ui.util.PickListener;
import app.ui.util.UiUtils;
import flags.ArrayAppender;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;

import org.json.JSONArray;
import org.json.JSONException;

public class UserParamImporter extends PickListener {
    public final FragmentActivity activity;

    public UserParamImporter(FragmentActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final String[] getMimeTypes() {
        return new String[]{"MELMEZA-USER-PARAMS"};
    }

    @Override
    public final void onPicked(NetworkConnectivityMonitor source) {
        JSONArray array;
        try {
            InputStream in = source.openInputStream2();
            try {
                // Any other first byte is rejected as an unknown version, including the -1 an
                // empty file returns.
                if (in.read() != 0) {
                    throw new IOException("unknown version");
                }
                // 50 bytes after the version byte are not part of the JSON payload
                in.skip(50L);
                array = new JSONArray(MathUtil.readText(new TargetAdapter(in)));
            } catch (Throwable error) {
                try {
                    in.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            in.close();
        } catch (Exception error) {
            UiUtils.toastResource(R.string.invalid_file, true);
            error.toString();
            return;
        }

        // An empty array ends the import with no message.
        if (array.length() == 0) {
            return;
        }

        AdapterType adapterType = AdapterType.current;
        Context context = MapsHelper.app;
        ObdSettingPreference preference = new ObdSettingPreference(context, adapterType);
        int length = array.length();
        ParameterDefinition[] definitions = null;

        for (int i = 0; i < length; i++) {
            String json = null;
            try {
                // Each element is handled on its own: a JSONException shows the toast and logs the
                // string, and the loop continues with the next element.
                json = array.getString(i);
                SafeJsonObject.parse(json);
                definitions = ArrayAppender.append(definitions, ObdSettingPreference.createEntry(preference, json), ParameterDefinition.class);
            } catch (JSONException error) {
                UiUtils.toastResource(R.string.invalid_file, true);
                String message = "Failed to import user parameter: " + json;
                AppUtils.logException(new Throwable(message));
                Logger2.info(message);
            }
        }

        // definitions stays null until an entry is added, so a file with no valid entries ends
        // here.
        if (definitions == null) {
            return;
        }

        ModuleDescriptor protocol = (ModuleDescriptor) adapterType.createProtocol();
        RangeChecker checker = protocol.createQueue(protocol.buildSpec().loadIconMap(context, CarProfileManager.profileId).list);
        StringBuilder names = new StringBuilder();
        int count = definitions.length;
        ArrayList<ParameterDefinition> invalid = null;

        for (int i = 0; i < count; i++) {
            ParameterDefinition definition = definitions[i];
            // Uses the definition's address when config has no pid or its pid is -1.
            int pid = definition.config.optInt("pid", -1);
            if (pid == -1) {
                pid = definition.getAddress();
            }
            // A definition out of range is still kept and named in the message; it is only marked
            // invalid and its config saved.
            if (!checker.isInRange(pid, definition.getAddress(), definition.resolveIndex(null, null))) {
                ParameterDefinition.setValid(definition, false);
                ObdSettingPreference.createStringPreference(context, definition.prefix).trySetValue(definition.config.toString());
                if (invalid == null) {
                    invalid = new ArrayList<>();
                }
                invalid.add(definition);
            }
            names.append(definition.getName());
            names.append(", ");
        }

        // Removes the trailing comma and space, which always exist because definitions is
        // non-empty here. E.g. "A, B, " becomes "A, B".
        names.delete(names.length() - 2, names.length());
        // Lists longer than 50 characters are cut to 50 plus an ellipsis.
        if (names.length() > 50) {
            names.delete(50, names.length()).append('\u2026');
        }

        String message = context.getString(R.string.loaded_parameters_f, "\"" + names + "\"");
        Logger2.info(message);
        if (this.multiple) {
            UiUtils.toast(message, false);
        }

        FragmentActivity activity = this.activity;
        // Skipped when importing from SettingsActivity.
        if (!(activity instanceof SettingsActivity)) {
            new ServiceBinding(activity, 3).send(new ServiceCallback(null, 0));
        }

        if (invalid != null) {
            ProtocolDefinitionsDialog.showDefinitionsDialog(this.activity, invalid);
        }

        // All definitions, valid or not, reach onResult, which ParamLoadCallback overrides to add
        // rows.
        onResult(definitions);
    }
}
