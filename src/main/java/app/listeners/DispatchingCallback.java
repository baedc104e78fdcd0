/*
 * One class stands in for many listener interfaces and picks its behaviour from the int kind given
 * to the constructor. Two untyped payloads, primary and secondary, are cast inside each callback
 * to whatever that kind expects. A kind paired with the wrong payload types fails with
 * ClassCastException only when the event fires, not at construction. Several callbacks (the auth
 * onResult, onRegister, handle, onActivityResult, onComplete, onCheckedChipsChanged, updateGauges)
 * ignore kind and read the payloads by a fixed convention. Instances also chain: the file-name
 * dialog branch builds a kind 26 instance as the callback of the parse task it starts.
 */
package app.listeners;

import app.auth.AuthFlowFragment;
import app.auth.AuthInfo;
import app.auth.CloudReporter;
import app.auth.FlowCallback;
import app.binding.ServiceBinding;
import app.datalog.DatalogGauge;
import app.datalog.ParseTask;
import app.export.ui.ExportController;
import app.export.ui.ExportResultListener;
import app.export.ui.ExportThread;
import app.export.ui.FileList;
import app.export.ui.FileListAdapter;
import app.export.ui.ImportDialogFragment;
import app.export.ui.ItemActionListener;
import app.export.ui.LogFile;
import app.fuel.FuelGaugeProfile;
import app.fuel.PrefSyncer;
import app.fuel.ThresholdState;
import app.fuel.dialog.FuelDialog;
import net.melmeza.melmeza.gauge.GaugeItemView;
import app.gauge.GaugeSlot;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamRegistry;
import app.gauge2.SettingsReader;
import app.main.AdapterType;
import app.main.GearManager;
import app.main.GearStats;
import app.main.GearUpdate;
import app.monitors.MonitorManager;
import app.monitors.MonitorListPreference;
import app.monitors.UnitStringPref;
import app.profile.ChoicePreferences;
import app.profile.ConfirmListener;
import app.profile.OxygenSensorList;
import app.profile.ParameterPreference;
import app.profile.PreferenceFactory;
import app.profile.ProfileHolder;
import app.sensors.ModeSwitcher;
import app.service.ResultCallback;
import app.timer.TimedTuneConnection;
import app.timing.DecelerationTest;
import app.ui.holder.ViewHolderAdapter;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;
import app.ui.util.FileSaver;
import app.ui.util.ObjectPredicate;
import app.ui.util.UiUtils;
import app.vehicle.sensor.CurveBoost;
import app.vehicle.sensor.FilterChain;
import app.vehicle.sensor.ParamSetBuilder;
import app.vehicle.sensor.ValueListener2;
import app.vehicle.sensor.ScaledCurve;
import app.vehicle.sensor.ThrottleCurve;

import app.service.ServiceCallback;

import chip.ChipGroupListener;

import app.color.ColorUtils;

import app.service.ServiceConsumer;


import app.core.LogLocation;

import flags.ArrayAppender;

import app.service.ServiceRef;


import app.connection.ProtocolBase;

import app.requests.ObdRequest;

import net.melmeza.melmeza.gauge.GaugeRenderer;

import app.gauge.ring.TickSet;




import net.melmeza.melmeza.system.service.MainService;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.melmeza.melmeza.activity.BlockReadAction;
import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.activity.DatalogFragmentResultListener;
import net.melmeza.melmeza.activity.DatalogMenuClickListener;
import net.melmeza.melmeza.activity.PreferenceChangeHandler;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.gui.ResultListener;
import net.melmeza.melmeza.gui.ogl.glsurface.BackgroundStyle;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;
import net.melmeza.melmeza.preferences.LongEditNumberPreference;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.app.MelmezaApp;

public final class
DispatchingCallback
        implements Preference.OnPreferenceChangeListener,
        ResultCallback, Runnable,
        ServiceConsumer,
        ResultListener, FlowCallback,
        OnCompleteListener, GearUpdate,
        androidx.activity.result.ActivityResultCallback,
        ObjectPredicate,
        ChipGroupListener, Deferred.DeferredHandler, ValueListener2 {
    /**
     * First payload. Its runtime type depends on kind and on which callback fires, for example a
     * FragmentActivity for the kind 0 preference change or a GearManager for apply().
     */
    public final Object primary;
    public final Object secondary;
    /**
     * Selector read by the switch in each multi-behaviour callback. A value with no case of its
     * own takes that method's default branch, so an unexpected kind runs the default code instead
     * of failing.
     */
    public final int kind;

    public DispatchingCallback(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Fragment special-effects completion of the merged class (a fragment library internal):
     * nothing in the program posts it.
     */
    @Override
    public void run() {
        throw new UnsupportedOperationException();
    }

    /**
     * Event-store paging of the merged class (a datatransport internal, whose served library keeps
     * it private): nothing in the program uses it.
     */
    public Object apply(Object object) {
        throw new UnsupportedOperationException();
    }

    /**
     * Kinds 0, 1 and 10 have their own branches. Every other kind is treated as a car settings
     * change and delegated to handleProfileChange, whose boolean decides whether the new value is
     * stored.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result;
        boolean bFixCase;
        switch (this.kind) {
            case 0:
                result = true;
                FragmentActivity ctx = (FragmentActivity) preference.getContext();
                // When the choice equals this string resource, a message built from two other
                // resources is shown and false is returned, so the change is rejected and the
                // stored unit is left as it was.
                if (ctx.getString(2131953057).equals(newValue)) {
                    String fixedKm = ctx.getString(2131953053);
                    String title = ctx.getString(2131953058, fixedKm);
                    MessageDialog.showMessage(ctx, title);
                    boolean resultBefore = false;
                    result = resultBefore;
                } else {
                    // Otherwise newValue is a format pattern and secondary (the unit passed in by
                    // UnitListPreference) is its argument. For example, "%s/h" with "km" gives
                    // "km/h". Units.kphUnit and Units.kphRoundUnit both get the result, so the two
                    // stay in step.
                    String unitFormatStr = String.format((String) newValue, (String) this.secondary);
                    Units.kphUnit.unit = unitFormatStr;
                    Units.kphRoundUnit.unit = unitFormatStr;
                }
                return result;
            case 1:
                OxygenSensorList oxygenList = (OxygenSensorList) primary;
                Context ctx2 = preference.getContext();
                Object rawArg = this.secondary;
                // The change is accepted at once. ConfirmListener runs only when ServiceBinding
                // delivers its callback, so the real handling happens after the preference has
                // already been written.
                ServiceBinding dialog = new ServiceBinding(ctx2, 3);
                ConfirmListener confirm = new ConfirmListener(
                        oxygenList, ctx2, newValue, (Preferences$_ListPreferenceWrapper._Preference) rawArg
                );
                dialog.send(new ServiceCallback(confirm, 0));
                return true;
            case 10:
                // newValue arrives as a String. Non-numeric text makes parseFloat throw
                // NumberFormatException out of the listener; otherwise the formatted value is
                // copied into the label in secondary and the change is accepted.
                float fVal = Float.parseFloat((String) newValue);
                String fmtStr = DecelerationTest.DecelerationDialog.formatValue(fVal);
                TextView barLabel = (TextView) this.secondary;
                barLabel.setText(fmtStr);
                bFixCase = true;
                return bFixCase;
            default:
                SettingsActivity.CarPreferenceFragment fragment = (SettingsActivity.CarPreferenceFragment) primary;
                Preference.OnPreferenceChangeListener mainListener = (Preference.OnPreferenceChangeListener) this.secondary;
                bFixCase = SettingsActivity.CarPreferenceFragment.handleProfileChange(fragment, mainListener, preference, newValue);
                return bFixCase;
        }
    }

    /**
     * Compares the sig field sent by the server with a signature computed from the reporter's
     * payload. A mismatch is only logged, as a Throwable carrying both signatures and the server
     * JSON, and any exception during the check is logged too. Either way the result is then
     * forwarded to the FlowCallback in secondary.
     */
    @Override
    public void onResult(AuthFlowFragment fragment, AuthInfo credsJson) {
        SafeJsonObject authJson = ((CloudReporter) this.primary).payload;
        try {
            String servSig = credsJson.store.optString("sig");
            if (!ArrayAppender.computeSignature(authJson).equals(servSig)) {
                Throwable bug = new Throwable("servSig=" + servSig + ", sig=" + authJson.optString("sig") + ", servJson=" + credsJson);
                String servT = bug.toString();
                AppUtils.logException(bug);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        FlowCallback result = (FlowCallback) this.secondary;
        result.onResult(fragment, credsJson);
    }

    /**
     * Uploader store work of the merged class (a datatransport internal, private in the served
     * library): nothing in the program uses it.
     */
    public Object compute() {
        throw new UnsupportedOperationException();
    }

    /**
     * Filters monitor keys. Kind 17 accepts a key whose stored unit string is empty or equals
     * secondary. Every other kind accepts a key only if its monitor type is a calibration monitor
     * and its unit string equals secondary.
     */
    @Override
    public boolean test(Object object) {
        boolean result;
        switch (this.kind) {
            case 17:
                UnitStringPref pref = new UnitStringPref((Context) primary, (String) object);
                String pSType = (String) pref.getValue();
                boolean resultBefore1;
                // An empty unit string counts as matching any requested unit.
                if (pSType.isEmpty()) {
                    resultBefore1 = true;
                    result = resultBefore1;
                } else {
                    resultBefore1 = pSType.equals((String) this.secondary);
                    result = resultBefore1;
                }
                break;
            default:
                MonitorListPreference preferenceProvider = (MonitorListPreference) this.primary;
                String monitorKey = (String) object;
                String monitorType = (String) preferenceProvider.findPreference(monitorKey).getValue();
                result = false;
                if (!MonitorManager.isCalibrationMonitor(monitorType)) {
                    break;
                }
                UnitStringPref dummyPref = new UnitStringPref(preferenceProvider.context, monitorKey);
                String pVType = (String) dummyPref.getValue();
                result = (pVType.equals((String) this.secondary));
                break;
        }
        return result;
    }

    /**
     * Maps the status value read from primary to a curve class. Only the three listed strings add
     * anything; for example "narrow" adds ThrottleCurve under the key held in secondary, and any
     * other status leaves the builder untouched.
     */
    @Override
    public void onRegister(ParamSetBuilder builder) {
        SettingsReader provider = (SettingsReader) primary;
        String status = provider.getStatusValue();
        Class type;
        switch (status) {
            case "wide_oem_honda":
                type = CurveBoost.class;
                break;
            case "narrow":
                type = ThrottleCurve.class;
                break;
            case "wide":
                type = ScaledCurve.class;
                break;
            default:
                type = null;
                break;
        }
        if (type != null) {
            String key = (String) this.secondary;
            builder.addParam(type, key);
        }
    }

    /**
     * Kind 11 ages the gear statistics and saves them to the current car profile. Every other kind
     * removes one gear chosen by a numeric tag.
     */
    @Override
    public void apply() {
        switch (this.kind) {
            case 11:
                GearManager gear = (GearManager) primary;
                boolean flag = true;
                // Reads the value of monitor "0". flag is true only when that value is above 0.01,
                // which adds more gears to the set aged below.
                double engineRPM = MonitorManager.instance.monitors.findItem("0").getDistance();
                int i = 0;
                flag = (engineRPM > 0.01) ? flag : false;
                for (GearStats gearStatData : gear.gears) {
                    // A gear is aged when forcedGear is -1, or when flag is true and its time
                    // still equals its startTime.
                    if (gearStatData.forcedGear == -1 || (flag && (gearStatData.time == gearStatData.startTime))) {
                        // Each aged gear loses 2,000,000,000 from time, and its rate is rescaled
                        // so that rate*time drops by a tenth of that amount. Example: time 5e9 and
                        // rate 1.0 give (5e9 - 2e8) / 5e9 = 0.96 and a new time of 3e9. The rate
                        // never falls below 0.01, and a gear whose remaining time would be 1 or
                        // less is removed instead.
                        long demTime = (long) (2000000000);
                        float dampingFactor = 0.1f;
                        float demFactor = dampingFactor * demTime;
                        float currentFactor = (float) gearStatData.time;
                        long updTime = gearStatData.time - demTime;
                        if (updTime > 1) {
                            float baseFactor = gearStatData.rate * currentFactor;
                            float updFactor = baseFactor - demFactor;
                            gearStatData.rate = Math.max(updFactor / currentFactor, 0.01f);
                            gearStatData.time = updTime;
                        } else {
                            gear.removeGear(gearStatData);
                        }
                    }
                }
                // Every gear still in the array is written back to the current car profile. Ratio,
                // rate and time each go through their own ParameterPreference (indexes 2, 0 and
                // 1), keyed by the gear name and stored as strings.
                MelmezaApp context = (MelmezaApp) secondary;
                String gearProfileId = CarProfileManager.profileId;
                ChoicePreferences preferences = new ChoicePreferences(context, gearProfileId);
                PreferenceFactory timePref = new ParameterPreference(preferences, 1);
                PreferenceFactory ratePref = new ParameterPreference(preferences, 0);
                PreferenceFactory ratioPref = new ParameterPreference(preferences, 2);
                while (i < gear.gears.length) {
                    long gearTime;
                    GearStats gearStatData2 = gear.gears[i];
                    String showName = gearStatData2.name;
                    float gearRatio = gearStatData2.ratio;
                    float gearRate = gearStatData2.rate;
                    gearTime = gearStatData2.time;
                    // A gear with no name gets the next label from preferences. Its array slot is
                    // then replaced by a copy that carries this name and the same forcedGear, so
                    // later saves reuse the label.
                    if (showName == null) {
                        showName = preferences.nextLabel();
                    }
                    FloatEditNumberPreference prefPref1 = (FloatEditNumberPreference) ratioPref.createPreference(showName);
                    Float prefPref1Val = gearRatio;
                    Object prefPref1PropVal = String.valueOf(prefPref1Val);
                    prefPref1.trySetValue((String) prefPref1PropVal);
                    FloatEditNumberPreference prefPref2 = (FloatEditNumberPreference) ratePref.createPreference(showName);
                    Float prefPref2Val = gearRate;
                    Object prefPref2PropVal = String.valueOf(prefPref2Val);
                    prefPref2.trySetValue((String) prefPref2PropVal);
                    LongEditNumberPreference prefPref3 = (LongEditNumberPreference) timePref.createPreference(showName);
                    Long prefPref3Val = gearTime;
                    Object prefPref3PropVal = String.valueOf(prefPref3Val);
                    prefPref3.trySetValue((String) prefPref3PropVal);
                    boolean gearNameUnchanged = showName.equals(gearStatData2.name);
                    if (!gearNameUnchanged) {
                        GearStats p_newPref = new GearStats(showName, gearStatData2.ratio, gearStatData2.rate, gearStatData2.time);
                        p_newPref.forcedGear = gearStatData2.forcedGear;
                        gear.gears[i] = p_newPref;
                    }
                    i++;
                }
                break;
            // The first and last characters of the tag in secondary are stripped and the rest is
            // parsed as an integer. The first gear whose ratio truncates to that integer is
            // removed. Example: "[3]" gives 3, which matches a ratio of 3.7. A tag shorter than
            // two characters makes substring throw, and a non-numeric middle makes parseInt throw.
            default:
                GearManager gear2 = (GearManager) primary;
                String tag = (String) secondary;
                String gearTag = tag.substring(1, tag.length() - 1);
                int gearNum = Integer.parseInt(gearTag);
                for (GearStats gearStatData3 : gear2.gears) {
                    if ((int) gearStatData3.ratio == gearNum) {
                        gear2.removeGear(gearStatData3);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Handles a picked document Uri. If the FileSaver in primary has an export listener, the
     * export runs on a new ExportThread sized by the controller's byte data and finishes through a
     * SwitchRunnable that carries the CallbackHandler and the Uri. Otherwise the Uri goes straight
     * to the CallbackHandler in secondary.
     */
    @Override
    public void onActivityResult(Object data) {
        Uri uri = (Uri) data;
        CallbackHandler callbacks = (CallbackHandler) secondary;
        ExportResultListener callback = ((FileSaver) primary).callback;
        if (callback != null) {
            SwitchRunnable task = new SwitchRunnable(6, callbacks, uri);
            ExportController controller = callback.controller;
            ExportThread thread = new ExportThread(controller, ((byte[]) controller.data.data).length, task);
            // The thread is stored on the controller before start, so the reference is already set
            // while the export runs.
            controller.exportThread = thread;
            thread.start();
        } else {
            callbacks.onActivityResult(uri);
        }
    }

    /**
     * Fans one provider out to two handlers, primary first and then secondary.
     */
    @Override
    public void handle(Provider provider) {
        ((Deferred.DeferredHandler) this.primary).handle(provider);
        Deferred.DeferredHandler handler = (Deferred.DeferredHandler) this.secondary;
        handler.handle(provider);
    }

    /**
     * Pairs the gauges in primary with the slots in secondary by index, so secondary must be at
     * least as long as primary. One BackgroundStyle is reused: its colour is overwritten for each
     * gauge before applyStyle, and each renderer then gets a fresh TickSet built from the traces
     * for its parameter.
     */
    public void updateGauges(GLSurfaceView view) {
        BackgroundStyle bkgStyle = new BackgroundStyle(view.getContext());
        int j = 0;
        while (j < ((GaugeItemView[]) this.primary).length) {
            bkgStyle.color = ColorUtils.toRgb(((GaugeSlot[]) this.secondary)[j].color);
            GaugeItemView gauge = ((GaugeItemView[]) this.primary)[j];
            GaugeRenderer renderer = gauge.renderer;
            renderer.applyStyle(view, bkgStyle);
            renderer.tickSet = new TickSet(view, renderer.createTraces(gauge.getParameter()));
            j++;
        }
    }

    @Override
    public void onResultReceived(Bundle result, String key) {
        String[] args = null;
        switch (this.kind) {
            case 7:
                // Kind 7 reads the number stored under the tank profile id and writes it back into
                // the tank holder.
                FuelDialog fuelDialog = (FuelDialog) primary;
                FuelGaugeProfile holder = fuelDialog.tanks;
                String profileId = (String) holder.first;
                Context context = (Context) this.secondary;
                ProfileHolder profile = new ProfileHolder(context, profileId);
                Float level = (Float) profile.getNumberValue();
                holder.updateStoredValue(context, level);
                break;
            case 16:
                // Kind 16 hands the string arguments in secondary and the result key to the mode
                // switcher's menu action.
                args = (String[]) this.secondary;
                ModeSwitcher.handleMenuAction((ModeSwitcher) primary, args, key);
                break;
            default:
                // Default branch: AdapterType.valueOf runs before anything is deleted. A protocol
                // name with no matching AdapterType logs the IllegalArgumentException and shows a
                // toast, and the file is kept. The adapter drops the entry only when File.delete
                // reports success.
                LogFile file = (LogFile) this.secondary;
                ItemActionListener listener = (ItemActionListener) primary;
                try {
                    AdapterType type = AdapterType.valueOf(file.protocol.name());
                    boolean deletable = ((java.io.File) file.getStoragePath().primary).delete();
                    if (deletable) {
                        FileListAdapter.deleteFile(listener.adapter, file.fileName);
                    }
                } catch (IllegalArgumentException e) {
                    AppUtils.logException(e);
                    UiUtils.toastResource(2131952390, true);
                }
                break;
        }
    }

    @Override
    public void onResult(ProtocolBase config) {
        switch (this.kind) {
            case 2:
                // Kind 2 applies the car profile whose id is held in secondary.
                Context context = (Context) this.primary;
                String profileId = (String) secondary;
                CarProfileManager.applyProfile(context, profileId);
                break;
            case 13:
                // Kind 13 writes secondary under the preference's key. Only Boolean and String
                // values are supported; any other type throws before commit. commit is
                // synchronous, so the value is saved before this callback returns.
                Preference preference = (Preference) this.primary;
                SharedPreferences prefs = preference.getSharedPreferences();
                Objects.requireNonNull(prefs);
                SharedPreferences.Editor editor = prefs.edit();
                Object value = secondary;
                if (value instanceof Boolean) {
                    boolean typedV = (Boolean) value;
                    editor.putBoolean(preference.getKey(), typedV);
                } else if (value instanceof String) {
                    String typedV = (String) value;
                    editor.putString(preference.getKey(), typedV);
                } else {
                    throw new IllegalStateException("Object class not implemented");
                }
                editor.commit();
                break;
            case 15:
                // Kind 15, with a non-null config: every threshold state is removed from each
                // request's list, then a filter chain is rebuilt over the same requests and
                // syncing restarts for the fuel profile. A null config does nothing.
                ThresholdState[] states = (ThresholdState[]) this.primary;
                FuelGaugeProfile profile = (FuelGaugeProfile) this.secondary;
                if (config != null) {
                    ObdRequest[] queue = config.wrappers;
                    for (ObdRequest group : queue) {
                        SyncList syncer = group.list;
                        for (ThresholdState state : states) {
                            syncer.removeItem(state);
                        }
                    }
                    ModuleDescriptor desc = (ModuleDescriptor) AdapterType.current.createProtocol();
                    ParameterRegistry reader = ParameterRegistry.instance;
                    ParamRegistry pRegistry = new ParamRegistry(desc, reader);
                    FilterChain profParams = new FilterChain(queue, pRegistry);
                    PrefSyncer.start(profile, profParams, true);
                }
                break;
            case 27:
                PreferenceChangeHandler dataHolder = (PreferenceChangeHandler) primary;
                Object payload = secondary;
                // Kind 27 applies the payload only when the config is a TimedTuneConnection; any
                // other config is ignored.
                if (config instanceof TimedTuneConnection) {
                    dataHolder.apply((TimedTuneConnection) config, payload);
                }
                break;
            default:
                // Default branch: the queue config fragment attaches the given view to the config.
                View view = (View) secondary;
                SettingsActivity.CarEcuParamsQueueConfigFragment parent = (SettingsActivity.CarEcuParamsQueueConfigFragment) primary;
                SettingsActivity.CarEcuParamsQueueConfigFragment.attachConfigWrapper(parent, view, config);
                break;
        }
    }

    /**
     * ServiceBinding hands the bound service here (kinds 2, 13, 27, 28): its runner goes on to
     * onResult.
     */
    @Override
    public void applyTo(ServiceRef ref) {
        onResult(((MainService) ref).logRunner);
    }

    /**
     * On success, shows a message built with the name in secondary. Any unsuccessful task,
     * cancelled ones included, shows an error toast instead.
     */
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            String name = (String) secondary;
            FragmentActivity ctx = (FragmentActivity) primary;
            String message = ctx.getString(2131951691, name);
            MessageDialog.showMessage(ctx, message);
        } else {
            UiUtils.toastResource(2131952390, true);
        }
    }

    /**
     * Kinds 19 and 20 handle dialog results here. Every other kind, 7 and 16 included, is passed
     * on to a_2.d together with this instance.
     */
    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        DatalogMenuClickListener owner;
        switch (this.kind) {
            case 7:
                com.google.android.gms.internal.ads.a_2.d(this, requestKey, result);
                break;
            case 16:
                com.google.android.gms.internal.ads.a_2.d(this, requestKey, result);
                break;
            case 19:
                FragmentManager manager = (FragmentManager) primary;
                // The listener is cleared first so the result is handled only once. The file name
                // dialog is dismissed if it can still be found by its tag.
                manager.clearFragmentResultListener("FileNameDialogRqKey");
                String dialogName = "FileNameDialog";
                DialogFragment fileNameDialog = (DialogFragment) manager.findFragmentByTag(dialogName);
                if (fileNameDialog != null) {
                    fileNameDialog.dismiss();
                }
                LogLocation file = LogLocation.fromBundle(result);
                BlockReadAction task = (BlockReadAction) this.secondary;
                ViewHolderAdapter context = (ViewHolderAdapter) task.target;
                DatalogActivity datalogActivity = (DatalogActivity) context.tertiary;
                // The activity is marked as loading before the parse starts. The parse finishes
                // through a new kind 26 instance that holds the adapter and the chosen location.
                datalogActivity.loading = true;
                com.bumptech.glide.d_2.t(datalogActivity);
                DispatchingCallback callbacks = new DispatchingCallback(26, context, file);
                DatalogGauge gauge = (DatalogGauge) task.data;
                // Parsing runs on its own thread, using the block's offset and length, so it does
                // not block the calling thread.
                ParseTask loadFileTask = new ParseTask(gauge, file, task.offset, task.length, callbacks);
                Thread loadTh = new Thread(loadFileTask, "Melmeza_File_Temp_Thread");
                loadTh.start();
                break;
            case 20:
                FragmentManager manager2 = (FragmentManager) primary;
                // Kind 20 clears the storage dialog listener, then starts the datalog for the
                // chosen location with false as the second argument.
                manager2.clearFragmentResultListener("storageDialogTag");
                file = LogLocation.fromBundle(result);
                owner = ((DatalogFragmentResultListener) this.secondary).owner;
                int mode = DatalogActivity.INITIAL_MODE;
                owner.activity.startDatalog(file, false);
                break;
            default:
                com.google.android.gms.internal.ads.a_2.d(this, requestKey, result);
                break;
        }
    }

    /**
     * A filter applies only when exactly one chip is checked and its id maps to an AdapterType in
     * secondary. No checked chip, several checked chips or an unmapped id all show the full list.
     * Filtering builds a new FileList, so allFiles itself is never changed.
     */
    @Override
    public void onCheckedChipsChanged(ChipGroup group, List checkedIds) {

        AdapterType type = null;
        ImportDialogFragment dialog = (ImportDialogFragment) primary;
        if (checkedIds.size() == 1) {
            HashMap filters = (HashMap) secondary;
            Object id = checkedIds.get(0);
            type = (AdapterType) filters.get(id);
        }
        FileListAdapter adapter = dialog.adapter;
        FileList all = adapter.allFiles;
        if (type == null) {
            adapter.shownFiles = all;
        } else {
            adapter.shownFiles = new FileList();
            for (LogFile item : (Iterable<LogFile>) all) {
                if (item.protocol.equals(type)) {
                    adapter.shownFiles.add(item);
                }
            }
        }
        adapter.adapter.notifyDataSetChanged();
    }
}
