/*
 * Resolves derived parameters recursively against the loader's registry. resolve tries each
 * alternative name set of an entry. isAvailable accepts a set when every name in it is registered,
 * or is itself a derived entry that resolve can register, so the two methods recurse into each
 * other through entries. The pending set holds the names on the current recursion path, and
 * isRegistered treats parameters of type MIN_VALUE as absent.
 */
package net.melmeza.melmeza.activity;

import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.gauge2.ResultBuilder;
import app.ui.holder.IterableSource;
import app.vehicle.sensor.EnumValues;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;

/**
 * Puts the derived parameters of a loader into its registry: a derived parameter (its name and the
 * sets of parameters it can be computed from) is registered when all parameters of one of its sets
 * are there, either read from the ECU or derived themselves.
 */
public final class EntryResolver {
    public final ParamLoader loader;
    public final ResultBuilder builder;
    /** The names being resolved, so that a circle of derived parameters ends. */
    private final Set<String> pending = new HashSet<>();

    public EntryResolver(ParamLoader loader, ResultBuilder builder) {
        this.loader = loader;
        this.builder = builder;
    }

    /**
     * Registers the entry's parameter (name to its IterableSource of name sets) when it can be
     * computed; entries holds every derived parameter, for those it needs. Returns whether it is
     * registered.
     */
    public boolean resolve(Map.Entry entry, Set entries) throws ParameterException {
        String name = (String) entry.getKey();
        if (isRegistered(name)) {
            return true;
        }
        // A name already on the path returns false. For example, if A needs B and B needs A, the
        // check of A made from within B fails instead of recursing forever.
        if (!this.pending.add(name)) {
            return false;
        }
        try {
            for (Object set : (Object[]) ((IterableSource) entry.getValue()).data) {
                if (isAvailable(((EnumValues) set).values, entries)) {
                    // Registration happens on the first usable set, and later sets are not tried.
                    ParamRegistry.merge(this.loader.registry, this.builder.build(name, null), this.loader.mirrored);
                    return true;
                }
            }
            return false;
        } finally {
            // The name is removed in finally, so a failed or throwing attempt can still be
            // resolved again from another path.
            this.pending.remove(name);
        }
    }

    private boolean isAvailable(String[] names, Set entries) throws ParameterException {
        for (String name : names) {
            if (isRegistered(name)) {
                continue;
            }
            Map.Entry derived = null;
            // If entries repeat a name, the scan keeps the last matching entry.
            for (Object entry : entries) {
                if (name.equals(((Map.Entry) entry).getKey())) {
                    derived = (Map.Entry) entry;
                }
            }
            // A name that is neither registered nor derivable makes the whole set unusable.
            if (derived == null || !resolve(derived, entries)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the registry holds the parameter and keeps it (unused ones are marked MIN_VALUE). */
    private boolean isRegistered(String name) {
        Parameter parameter = this.loader.registry.find(name);
        return parameter != null && parameter.type != Integer.MIN_VALUE;
    }
}
