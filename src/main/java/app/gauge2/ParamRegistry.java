/*
 * Wraps a parameter map, either the one from a ParameterRegistry or a new VersionedMap, with
 * lookup, storing, removal and merging of definitions. merge builds and stores a Parameter only
 * for a new key; for an existing key it only replaces the type, and only when that type is
 * Integer.MIN_VALUE or 0. ParamLoader relies on this to revive entries it marked as stale.
 */
package app.gauge2;

import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.app.MelmezaApp;
import app.parameters.range.RangeParameter;

import java.util.concurrent.atomic.AtomicInteger;

public final class ParamRegistry {
    public final VersionedMap map;
    public final ModuleDescriptor loader;

    public ParamRegistry(ModuleDescriptor loader, ParameterRegistry params) {
        this.map = params == null ? new VersionedMap() : params.parameters;
        this.loader = loader;
    }

    /**
     * Returns null when the key is absent.
     */
    public final Parameter find(String name) {
        return (Parameter) this.map.get(name);
    }

    public final void store(String name, Parameter param) {
        this.map.put(name, param);
    }

    // removes the stored settings of the parameter and the parameter itself
    public final void discard(String enumStr) {
        AtomicInteger counter = Parameter.instanceCount;
        MelmezaApp app = MapsHelper.app;
        new Parameter.LowLimitPreference(app, enumStr, "").clearValue();
        new Parameter.HighLimitPreference(app, enumStr, "").clearValue();
        new RangeParameter.MinValuePreference(app, enumStr, "").clearValue();
        new RangeParameter.MaxValuePreference(app, enumStr, "").clearValue();
        new RangeParameter.EnabledPreference(app, enumStr, Boolean.FALSE).clearValue();
        this.map.remove(enumStr);
    }

    /**
     * An existing parameter keeps all its other state, and a type such as 0x7fff0200 stays as it
     * is even when reason carries a different one.
     */
    public static void merge(ParamRegistry registry, ParameterDefinition reason, boolean unit) throws ParameterException {
        String key = reason.name;
        Parameter param = registry.find(key);
        if (param == null) {
            param = ParameterDefinition.build(reason, unit);
            registry.store(key, param);
        } else {
            int extraFlags = param.type;
            if (extraFlags == Integer.MIN_VALUE || extraFlags == 0)
                param.type = reason.type;
        }
    }

    /**
     * Unlike find, a missing key throws a RuntimeException naming the key; createRequest depends
     * on this to stop on an unregistered definition.
     */
    public final Parameter require(String key) {
        Parameter param = (Parameter) map.get(key);
        if (param == null)
            throw new RuntimeException("PR_PA_RE, " + key + " is null");
        return param;
    }
}
