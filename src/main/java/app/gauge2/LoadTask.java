/*
 * Background task over a ParamLoader that returns one of two results, chosen by kind. Kind 0 loads
 * the loader's ObdRequest array and wraps it with the registry in a FilterChain. It then adds
 * reflective speed parameters, a REV listener and a VT$S fuel status handler. At LOW polling
 * priority it also starts a PrefSyncer for every fuel profile in the app state. Any other kind
 * returns the loader's CallbackRegistry tables without loading anything.
 */
package app.gauge2;

import app.requests.ObdRequest;
import app.fuel.FuelGaugeProfile;
import app.fuel.PrefSyncer;
import app.vehicle.sensor.ClassEnumParam;
import app.vehicle.sensor.FilterChain;
import app.vehicle.sensor.FuelStatusHandler;
import app.vehicle.sensor.ReflectiveParamBase;
import app.vehicle.sensor.ReflectiveEnumParam;
import app.vehicle.sensor.RevListener;
import app.vehicle.sensor.SimpleSpeedParam;
import app.state.AppState;
import signal.SignalLevel;
import tasks.NavTarget;
import test.Polling;

import java.util.ArrayList;

final public class LoadTask extends NavTarget {
    public final int kind;
    public final ParamLoader host;

    public LoadTask(ParamLoader param, int type) {
        super(10, param, false);
        this.kind = type;
        this.host = param;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                ObdRequest[] defs = this.host.loadEntries();
                FilterChain filter = new FilterChain(defs, (ParamRegistry) this.host.registry);

                final ParamLoader param = this.host;
                // The first argument is -1 at HIGH polling priority and 0 otherwise; each returned
                // item is added to the filter before the REV and VT$S handlers.
                for (ReflectiveParamBase p : (ArrayList<ReflectiveParamBase>) android.support.v4.media.session.b_2.m(Polling.priority == SignalLevel.HIGH ? -1 : 0, param.source, param.registry, SimpleSpeedParam.class)) {
                    filter.add(p);
                }

                filter.add(new ReflectiveEnumParam(RevListener.class, new String[]{"REV"}));
                filter.add(new ClassEnumParam(FuelStatusHandler.class, new String[]{"VT$S"}));

                // When AppState.instance is null, profile syncing is skipped, but the requests are
                // still returned.
                if (Polling.priority.equals(SignalLevel.LOW)) {
                    AppState state = AppState.instance;
                    if (state != null) {
                        // Locking the AppState instance keeps the profile iteration and the change
                        // notification together with respect to other code that synchronizes on
                        // the same instance.
                        synchronized (state) {
                            for (FuelGaugeProfile profile : state.profiles) {
                                PrefSyncer.start(profile, filter, false);
                            }
                            state.notifyChanged(null, state.profile);
                        }
                    }
                }

                return defs;

            default:
                return this.host.tables;
        }
    }

}
