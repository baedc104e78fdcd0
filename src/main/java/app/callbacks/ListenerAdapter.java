/*
 * Bundles many small callback interfaces into one class: each instance holds a target object and
 * an integer kind, and each callback method casts the target to the type it expects and forwards
 * the event to it. Methods with several users (handle, then, onResult, convert, getOffset,
 * onSuccess) switch on kind to pick the target type and action. The other methods assume a single
 * target type, so an instance must be built with a target that matches the callback it is
 * registered for, or the cast throws ClassCastException. Several branches reach library internals
 * through LibraryCalls.call by method name. Instances carry no state beyond the two final fields.
 */
package app.callbacks;

import app.ui.util.AppUtils;

import app.service.ResultCallback;

import app.main.AdapterType;

import app.export.ui.Series;
import app.export.ui.RenderTask;
import app.export.ui.DatalogRenderer;

import app.channels.ChannelSetup;

import app.gauge.GaugeController;
import app.gauge.GaugePredicate;
import app.gauge.GaugeView;
import app.gauge.ring.Gauge;

import app.vehicle.sensor.GaugePressureSensor;
import app.vehicle.sensor.ValueListener2;
import app.vehicle.sensor.ParamSetBuilder;

import app.gauge2.SettingsReader;
import app.gauge2.RangeChecker;
import app.gauge2.ValueCallback;

import app.datalog.AnimatedItem;
import app.datalog.DatalogBuffer;
import app.datalog.FileWriter;

import app.queue.ItemAdapter;
import app.queue.QueueConfigWrapper;
import app.queue.SeekBarPreferenceItem;

import app.mapping.ResultState;
import conversion.ValueConverter;


import app.transport.EventTransformer;

import kline.ObdKLineConnection;
import app.obd.protocol.HondaObdSession;
import app.timer.TimedTuneConnection;
import app.connection.ProtocolBase;

import math.curve.PiecewiseMapping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.credentials.playservices.HiddenActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.activity.CarEcuParamsMenuProvider;
import net.melmeza.melmeza.activity.DatalogRetryTask;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.activity.MultiCallback;
import net.melmeza.melmeza.bluetooth.BluetoothEnableRequestFragment;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.bluetooth.PairTask;
import net.melmeza.melmeza.gauge.InterpolationCallback;
import net.melmeza.melmeza.gauge.GaugeInterpolator;
import net.melmeza.melmeza.gui.ResultListener;
import net.melmeza.melmeza.obd.obd1.ParameterDefinition;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol2;
import net.melmeza.melmeza.parameters.Parameter;

public final class ListenerAdapter implements com.google.android.gms.maps.GoogleMap.OnMapClickListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener, OnSuccessListener, RenderTask, ChannelSetup, GaugePredicate, Deferred.DeferredHandler, Continuation, EventTransformer, ValueConverter, ValueListener2, ResultCallback, ResultListener, Preference.OnPreferenceClickListener, BluetoothEventListener, ActivityResultCallback, Preference.OnPreferenceChangeListener, InterpolationCallback, RangeChecker, ValueCallback, scroll.ScrollListener {
    /**
     * Selects the branch of a multi-use callback; the switches test values such as 8, 10, 18 and
     * 26, and any other value falls to the default branch.
     */
    public final int kind;
    /**
     * The object every callback casts and acts on; its required type depends on which interface
     * method is invoked and, for switched methods, on kind.
     */
    public final Object target;

    public ListenerAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onRegister(ParamSetBuilder paramSetBuilder) {
        // The MAP parameter is registered for GaugePressureSensor only when the target
        // SettingsReader's flags contain the given resource string; otherwise the builder is left
        // untouched.
        if (((SettingsReader) this.target).flags.hasResourceString(2131952988)) {
            String[] strArr = {"MAP"};
            paramSetBuilder.addParam(GaugePressureSensor.class, strArr);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        BluetoothEnableRequestFragment bluetoothEnableRequestFragment = (BluetoothEnableRequestFragment) this.target;
        // The result code of the Bluetooth enable request goes back in a one-entry Bundle under
        // the REQUEST_ENABLE action name, so whichever listener the parent fragment manager holds
        // for that key receives it.
        Bundle bundle = new Bundle(1);
        bundle.putInt("resultCode", activityResult.getResultCode());
        bluetoothEnableRequestFragment.getParentFragmentManager().setFragmentResult("android.bluetooth.adapter.action.REQUEST_ENABLE", bundle);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        // Kind 8 passes the provider to the native-component proxy with the target as its
        // instance; every other kind calls a static method of RemoteConfigDeferredProxy (null
        // receiver) with the target as a CrashlyticsRemoteConfigListener.
        switch (this.kind) {
            case 8:
                LibraryCalls.call(CrashlyticsNativeComponentDeferredProxy.class, "lambda$new$0", this.target, provider);
                break;
            default:
                LibraryCalls.call(RemoteConfigDeferredProxy.class, "lambda$setupListener$0", null, (CrashlyticsRemoteConfigListener) this.target, provider);
                break;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be a SessionEvent; it is encoded by EventGDTLogger's encode with the
        // target as the logger instance.
        return LibraryCalls.call(EventGDTLogger.class, "encode", this.target, (SessionEvent) obj);
    }

    @Override
    public final void apply4(Series series) {
        // Draws the series into the window currently held by the target DatalogRenderer.
        series.render(((DatalogRenderer) this.target).window);
    }

    @Override
    public final void onEvent(com.bumptech.glide.manager.r_2 manager) {
        manager.p(((PairTask) this.target).device);
    }

    /**
     * Restarts MainActivity and carries over the "melmezaIgnoreTimeout" extra from the current
     * intent.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        MainActivity mainActivity = (MainActivity) this.target;
        Intent intent = new Intent();
        intent.setFlags(268468224);
        // The extra is copied as a string, so it is null in the new intent when the current intent
        // lacks it.
        if (mainActivity instanceof Activity) {
            intent.putExtra("melmezaIgnoreTimeout", mainActivity.getIntent().getStringExtra("melmezaIgnoreTimeout"));
        }
        mainActivity.startActivity(intent.setClass(mainActivity, MainActivity.class));
        // Returning true lets the preference keep the new value.
        return true;
    }

    @Override
    public final void setup(com.google.firebase.auth.internal.g_2 value) {
        // Every ParameterDefinition in the target array receives the same value, in array order;
        // an empty array does nothing.
        for (ParameterDefinition parameterDefinition : (ParameterDefinition[]) this.target) {
            parameterDefinition.initChannels(value);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.CarFuelTankManagerFragment.TankSettingsFragment tankSettingsFragment = (SettingsActivity.CarFuelTankManagerFragment.TankSettingsFragment) this.target;
        SettingsActivity.CarFuelTankManagerFragment.TankRenameFragment tankRenameFragment = new SettingsActivity.CarFuelTankManagerFragment.TankRenameFragment();
        // The rename fragment receives the same argument Bundle as the settings fragment, so
        // whatever the settings fragment was opened with is available to it.
        tankRenameFragment.setArguments(tankSettingsFragment.requireArguments());
        FragmentManager parentFragmentManager = tankSettingsFragment.getParentFragmentManager();
        FragmentTransaction backStackRecord = parentFragmentManager.beginTransaction();
        backStackRecord.replace(2131362567, tankRenameFragment);
        // Adding the replacement to the back stack lets Back return to the tank settings screen.
        backStackRecord.addToBackStack(null);
        backStackRecord.commit();
        return true;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        Object obj2 = this.target;
        // Every kind casts the target to SuccessCallback and passes the result through unchanged,
        // so kind does not alter the outcome here.
        switch (this.kind) {
            case 0: {
                ((SuccessCallback) obj2).invoke(obj);
                break;
            }
            case 1: {
                ((SuccessCallback) obj2).invoke(obj);
                break;
            }
            case 2: {
                ((SuccessCallback) obj2).invoke(obj);
                break;
            }
            default: {
                ((SuccessCallback) obj2).invoke(obj);
                break;
            }
        }
    }

    @Override
    public final void onResultReceived(Bundle bundle, String str) {
        CarEcuParamsMenuProvider carEcuParamsMenuProvider = (CarEcuParamsMenuProvider) this.target;
        // Reloads every seek-bar item of the queue-config adapter from its stored Integer: the
        // value is selected, written back to the preference, and shown as formatted text when the
        // item has a value view.
        QueueConfigWrapper configWrapper = SettingsActivity.CarEcuParamsQueueConfigFragment.getConfigWrapper(carEcuParamsMenuProvider.f);
        ItemAdapter itemAdapter = configWrapper.adapter;
        // A null adapter skips the reload; the config call after the loop still runs.
        if (itemAdapter != null) {
            Iterator it2 = itemAdapter.items.iterator();
            while (it2.hasNext()) {
                SeekBarPreferenceItem seekBarPreferenceItem = (SeekBarPreferenceItem) it2.next();
                Integer num = (Integer) seekBarPreferenceItem.state.activityRef;
                seekBarPreferenceItem.select(num);
                seekBarPreferenceItem.preference.trySetValue(num);
                TextView textView = seekBarPreferenceItem.valueView;
                if (textView != null) {
                    textView.setText(seekBarPreferenceItem.format(num));
                }
            }
        }
        configWrapper.config.l(true);
    }

    @Override
    public final boolean isInRange(int i, int i2, int i3) {
        ObdOneProtocol obdOneProtocol = (Obd1Protocol2) this.target;
        // True only when the first two arguments are equal and their sum with the third stays
        // below the parameter count; e.g. (3, 3, 4) with 10 parameters gives 7 < 10, true, while
        // (3, 4, 0) is false.
        if (i == i2) {
            if (i2 + i3 < obdOneProtocol.getParamCount()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onResult(ProtocolBase connection) {
        switch (this.kind) {
            // Kind 18 clears the datalog file: it takes the datalog from the given connection or,
            // when none is given, from a temporary connection; the clear runs asynchronously with
            // a MultiCallback carrying the DatalogRetryTask.
            case 18:
                DatalogRetryTask datalogRetryTask = (DatalogRetryTask) this.target;
                int i = DatalogActivity.INITIAL_MODE;
                AnimatedItem[] datalogs = {null};
                if (connection != null) {
                    datalogs[0] = connection.getDatalog();
                } else {
                    AdapterType current = AdapterType.current;
                    final Class[] clsArr = new Class[1];
                    if (clsArr[0] == null) {
                        int ordinal = current.ordinal();
                        // Ordinal 1 picks TimedTuneConnection, ordinal 2 HondaObdSession, and any
                        // other ordinal ObdKLineConnection.
                        clsArr[0] = ordinal != 1 ? ordinal != 2 ? ObdKLineConnection.class : HondaObdSession.class : TimedTuneConnection.class;
                    }
                    ProtocolBase connection2 = ProtocolBase.create(clsArr[0], null, AppUtils.appContext, 0, false);
                    datalogs[0] = connection2.getDatalog();
                    // The temporary connection is closed as soon as its datalog has been taken.
                    connection2.close();
                }
                AnimatedItem animatedItem = datalogs[0];
                // A connection without a datalog leaves nothing to clear.
                if (animatedItem != null) {
                    FileWriter fileWriter = ((DatalogBuffer) animatedItem).file;
                    fileWriter.runAsync("clear", new MultiCallback(4, fileWriter, datalogRetryTask));
                    break;
                }
                break;
            default:
                // Other kinds pass the target and connection on to the logging-finished handler.
                SettingsActivity.AdvancedPreferenceFragment.onFinishLogging(this.target, connection);
                break;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Kind 10 reports the finished send to the target SessionReportingCoordinator; other kinds
        // call the static Utils helper with the target CountDownLatch and the task.
        switch (this.kind) {
            case 10:
                return LibraryCalls.call(SessionReportingCoordinator.class, "onReportSendComplete", this.target, task);
            default:
                return LibraryCalls.call(Utils.class, "lambda$awaitEvenIfOnMainThread$0", null, (CountDownLatch) this.target, task);
        }
    }

    @Override
    public final int getOffset() {
        // Both branches return zero.
        switch (this.kind) {
            case 26:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public final Number convert(int i) {
        switch (this.kind) {
            case 26:
                // Kind 26 converts through the target ValueConverter, multiplies the integer part
                // by 9 and keeps the Java remainder modulo 9000; e.g. 1500 gives 13500 % 9000 =
                // 4500, and a negative product such as -900 stays -900.
                return ((ValueConverter) this.target).convert(i).intValue() * 9 % 9000;
            default:
                PiecewiseMapping piecewiseMapping = (PiecewiseMapping) this.target;
                // Other kinds interpolate i through the target PiecewiseMapping.
                return piecewiseMapping.interpolate(Integer.valueOf(i));
        }
    }

    @Override
    public final void onInterpolated(GaugeInterpolator gaugeInterpolator, Float[] fArr) {
        // The interpolator and values are not used; both the current and the previous value of the
        // target Gauge are zeroed.
        Gauge gauge = (Gauge) this.target;
        gauge.prevValue = 0.0f;
        gauge.value = 0.0f;
    }

    public final void applyState(boolean applied) {
        GaugeController gaugeController = (GaugeController) this.target;
        // True marks the controller's result state with status 1; false resets the controller. In
        // both cases the stored callback is dropped afterwards.
        if (applied) {
            ((ResultState) gaugeController.resultState).status = 1;
        } else {
            gaugeController.reset();
        }
        ((ResultState) gaugeController.resultState).callback = null;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        com.google.android.gms.internal.ads.a_2.d(this, requestKey, result);
    }

    @Override
    public final boolean matches(GaugeView gaugeView) {
        if (gaugeView != null) {
            // Identity comparison: true only when the view holds the very same Parameter instance
            // as the target; a null view gives false.
            return ((Parameter) this.target) == gaugeView.getParameter();
        }
        return false;
    }

    /**
     * Kind 25: a tap on a MapController's map shows its map-mode buttons again (they fade out after
     * a while).
     */
    @Override // com.google.android.gms.maps.GoogleMap.OnMapClickListener
    public final void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
        ((net.melmeza.melmeza.gps.MapController) this.target).throttle.fadeIn();
    }

    /**
     * Kind 17: a tap on the car marker of CarLocationMap toggles its info window. Hiding keeps it
     * hidden on later position updates (lastUpdate far ahead); showing lets them show it again.
     */
    @Override // com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
    public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        net.melmeza.melmeza.activity.CarLocationActivity.CarLocationMap map =
                (net.melmeza.melmeza.activity.CarLocationActivity.CarLocationMap) this.target;
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            map.lastUpdate = Long.MAX_VALUE;
        } else {
            marker.showInfoWindow();
            map.lastUpdate = 0L;
        }
        // Returning true consumes the click, so the map does not run its default marker handling
        // on top of this toggle.
        return true;
    }
}
