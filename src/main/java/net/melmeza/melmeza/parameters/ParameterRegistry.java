/*
 * Builds and holds the current parameters keyed by name, and answers lookups, grouping and sorting
 * requests over them. init must run once at startup to create the shared alarm manager, read the
 * ready flag and attach the two listeners. load then builds a registry for the chosen adapter type
 * and publishes it as instance. A lookup of a missing name falls back to the BAT parameter, and
 * getChoices and sortAndGroup both group parameters by the part of name2 before any "$".
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.connection.ConnectionAdapter;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.gauge2.SettingsReader;
import app.gauge2.VersionedMap;
import app.main.AdapterType;
import app.main.AppGlobals;
import app.main.ConnectionListener;
import app.main.EcuManager;
import app.main.ObdStateMachine;
import app.maps.loader.MapsHelper;
import app.profile.SortComparator;
import app.sort.OrderComparator;
import app.timer.HondaEcuProfile;
import app.ui.tasks.ImageTintHelper;
import app.ui.util.AppUtils;
import flags.ArrayAppender;
import hobd.HobdProtocol;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.SoundAlarmManager;
import net.melmeza.melmeza.obd.obd1.ObdSettingPreference;
import net.melmeza.melmeza.obd.obd1.ParameterDefinition;
import net.melmeza.melmeza.preferences.SwitchSettingV;
import net.melmeza.melmeza.system.app.MelmezaApp;
import protocol.Obd1Protocol;
import signal.SignalLevel;
import signal.SignalListener;

public abstract class ParameterRegistry {
    private static final ConnectionListener refreshListener = new ConnectionAdapter(2);
    private static final SignalListener choiceListener = new ResetOnLowListener();
    public static boolean ready;
    public static ParameterRegistry instance;
    public static SoundAlarmManager gauge;
    public final VersionedMap parameters;

    /**
     * load creates subclasses through reflection with the built map. Because the constructor looks
     * up ECT through require, the map must hold ECT or BAT, or construction throws.
     */
    public ParameterRegistry(VersionedMap parameters) {
        this.parameters = parameters;
        AppGlobals.rangeProvider = this.require("ECT");
    }

    public static void init(MelmezaApp app) {
        gauge = new SoundAlarmManager(app);
        ready = (Boolean) new SwitchSettingV(app).getValue();
        EcuManager.INSTANCE.addListener(refreshListener);
        ObdStateMachine.INSTANCE.addListener(choiceListener);
    }

    public static void registerLifecycle(MainActivity a) {
        a.getLifecycle().addObserver(new ParameterLifecycleObserver());
    }

    /**
     * Picks a protocol by adapterType ordinal, builds its registry, adds the user-defined
     * parameters and creates the protocol's ParameterRegistry subclass; any failure is rethrown as
     * a RuntimeException.
     */
    public static void load(Context ctx, String deviceName, AdapterType adapterType) {
        ParameterRegistry[] registries = new ParameterRegistry[1];
        // The array is new, so this branch runs on every call and a fresh registry is built each
        // time.
        if (registries[0] == null) {
            ModuleDescriptor profile;
            // Ordinals 1 and 2 have their own profiles; any other ordinal, including 0, uses
            // HobdProtocol.
            switch (adapterType.ordinal()) {
                case 1 -> profile = new HondaEcuProfile();
                case 2 -> profile = new Obd1Protocol();
                default -> profile = new HobdProtocol();
            }
            ParamRegistry registry = new ParamRegistry(profile, null);
            try {
                // The protocol's loader and registry classes are instantiated through their hidden constructors
                SettingsReader reader = profile.buildSpec().loadIconMap(ctx, deviceName);
                Constructor<?> loaderCtor = profile.implClass.getDeclaredConstructor(profile.getClass(), ParamRegistry.class, SettingsReader.class, boolean.class);
                loaderCtor.setAccessible(true);
                ParamLoader loader = (ParamLoader) loaderCtor.newInstance(profile, registry, reader, Boolean.FALSE);
                // The loader is built with its flag false and is finalized before the user-defined
                // entries below are stored.
                loader.finalizeRegistry();
                ObdSettingPreference pref = new ObdSettingPreference(MapsHelper.app, adapterType);
                ParameterDefinition[] definitions = pref.getEntries(deviceName, false);
                // A null result means there are no user entries; a definition whose
                // createParameter returns null is skipped rather than stored.
                if (definitions != null) {
                    for (ParameterDefinition def : definitions) {
                        String address = def.getAddressLabel();
                        Parameter param = def.createParameter(address, registry);
                        if (param != null) registry.store(address, param);
                    }
                }
                Constructor<?> handlerCtor = profile.handlerClass.getDeclaredConstructor(VersionedMap.class);
                handlerCtor.setAccessible(true);
                // The subclass receives the registry's map, so it sees the loader's parameters and
                // the user entries stored above.
                ParameterRegistry finalRegistry = (ParameterRegistry) handlerCtor.newInstance(registry.map);
                registries[0] = finalRegistry;
            } catch (Exception e) {
                throw new RuntimeException("PR_PA_BU_CR", e);
            }
        }
        ParameterRegistry loaded = registries[0];
        Objects.requireNonNull(loaded);
        instance = loaded;
    }

    /**
     * Reorders items in place. After three mask-based passes on the helper, items are grouped by
     * the name2 prefix before "$", and each group is sorted with SortComparator mode 6. The groups
     * are then written back in the order in which their prefix first appeared.
     */
    public static void sortAndGroup(Class<?> type, ArrayList items, ParameterResolver resolver) {
        int size = items.size();
        ImageTintHelper helper = new ImageTintHelper();
        helper.index = size;
        helper.target = items;
        helper.tint = resolver;

        helper.sortByMask(2147418177);
        helper.sortByMask(2147418240);
        helper.sortByMask(2147418368);

        String[] names = new String[size];
        HashMap<String, Object[]> groups = new HashMap<>();

        int i = 0;
        int count = 0;
        for (Object item : items) {
            String name = resolver.resolve(item).name2;
            int suffixIndex = name.indexOf("$");
            // For example, "MAP$2" and "MAP" share the key "MAP".
            if (suffixIndex > -1) name = name.substring(0, suffixIndex);

            Object[] group = groups.get(name);
            // Only a new key is recorded, so names holds each prefix once in first-seen order, and
            // count is the number of distinct groups.
            if (group == null) {
                names[count++] = name;
            }
            group = ArrayAppender.append(group, item, type);
            groups.put(name, group);
        }

        for (Object[] group : groups.values()) {
            Arrays.sort(group, new SortComparator(resolver, 6));
        }

        // items is cleared only after every group has been built and sorted, since the loop above
        // iterates over it.
        items.clear();

        while (i < count) {
            Object[] group = groups.get(names[i]);
            Objects.requireNonNull(group);
            Collections.addAll(items, group);
            i++;
        }
    }

    /**
     * Restarts the alarm only when its playing state must flip; it should play when any
     * parameter's converter level is HIGH. For example, if one level is HIGH and playing2 is
     * false, playing2 becomes true and restartAlarm runs; if playing2 is already true, nothing
     * happens. This reads the static gauge, so init must have run.
     */
    public final void updateGauge() {
        boolean lowOnly = false;
        for (Parameter param : (Collection<Parameter>) parameters.values()) {
            lowOnly |= param.converter.currentLevel.get() == SignalLevel.HIGH;
        }
        SoundAlarmManager gauge = ParameterRegistry.gauge;
        synchronized (gauge) {
            if (gauge.playing2 ^ lowOnly) {
                gauge.playing2 = lowOnly;
                gauge.restartAlarm();
            }
        }
    }

    /**
     * With strict false, a missing name yields null. With strict true, it falls back to
     * require("BAT"), which throws if BAT is missing too.
     */
    public final Parameter get(String name, boolean strict) {
        Parameter parameter = (Parameter) this.parameters.get(name);
        if (parameter == null && strict) {
            parameter = this.require("BAT");
        }
        return parameter;
    }


    /**
     * Builds one ParameterGroup per name2 prefix among the parameters whose type contains every
     * bit of s. Groups follow the order of their first member after sorting with OrderComparator
     * mode 10.
     */
    public final ParameterGroup[] getChoices(int s, boolean generatePopups, boolean hybridNames) {
        HashMap<String, Parameter[]> tempParams = new HashMap<>();
        Collection<Parameter> all = parameters.values();
        Parameter[] array;
        int index = 0;

        array = new Parameter[all.size()];
        for (Parameter parameter : all) {
            // Every bit of s must be set, so s = 0 lets every parameter pass; for example, s =
            // 0b0110 accepts type 0b1110 but not 0b0100.
            if ((parameter.type & s) == s) {
                array[index] = parameter;
                index++;
            }
        }
        // Trims the array to the matches before sorting, so the comparator sees no null slots.
        array = Arrays.copyOf(array, index);
        Arrays.sort(array, new OrderComparator(10));

        for (Parameter parameter : array) {
            String name = parameter.name2;
            int mask = name.indexOf("$");
            if (mask > -1) {
                name = name.substring(0, mask);
            }
            Parameter[] group = tempParams.get(name);
            group = (Parameter[]) ArrayAppender.append(group, parameter, Parameter.class);
            tempParams.put(name, group);
        }

        OrderComparator comparator = new OrderComparator(11);
        ParameterGroup[] groups = new ParameterGroup[array.length];
        int groupCount = 0;
        Context context = MapsHelper.app;
        Resources res = context.getResources();

        // Second pass in the same sorted order: the first parameter of each prefix emits its
        // group, then the map entry is nulled so later members are skipped.
        for (Parameter parameter : array) {
            String paramName = parameter.name2;
            int mask = paramName.indexOf("$");
            if (mask > -1) {
                paramName = paramName.substring(0, mask);
            }
            // For example, name "Foo" with prefix "F1" gives the label "Foo (F1)", or just "F1"
            // with hybridNames.
            String label = hybridNames ? paramName : parameter.name + " (" + paramName + ")";

            Parameter[] group = tempParams.get(paramName);

            if (group != null) {
                tempParams.put(paramName, null);
                StringBuilder listString = null;
                if (generatePopups) {
                    boolean shouldShowAll = true;
                    // A group whose single member has the profile string resource as its label
                    // gets no popup; every other group lists its members.
                    if (group.length <= 1) {
                        Parameter single = group[0];
                        Object labelObj = single.label;
                        if (Integer.valueOf(R.string.param_profile_label).equals(labelObj)) {
                            shouldShowAll = false;
                        }
                    }

                    if (shouldShowAll) {
                        listString = new StringBuilder();
                        Arrays.sort(group, comparator);
                        for (Parameter p : group) {
                            String name = hybridNames ? p.formatName(true, true) : p.resolveLabel(res);
                            listString.append(name).append(", ");
                        }
                        // Drops the trailing ", "; each group holds at least one member, so the
                        // builder is long enough.
                        listString.setLength(listString.length() - 2);
                    }
                }
                // The popup text goes into the label field and is null when popups are off or
                // suppressed; s becomes the group's mask, which buildOptions compares.
                groups[groupCount] = new ParameterGroup(label, listString == null ? null : listString.toString(), s, group);
                groupCount++;
            }

        }
        // groups was sized for one group per parameter; the copy keeps only the filled slots.
        ParameterGroup[] result = Arrays.copyOf(groups, groupCount);
        return result;
    }

    /**
     * Falls back to BAT when name is missing. The recursion happens at most once, because a
     * missing BAT throws IllegalStateException instead of looping.
     */
    public final Parameter require(String name) {
        // Get parameter
        Parameter parameter = (Parameter) parameters.get(name);
        // Use BAT if parameter is null
        if (parameter == null) {
            if ("BAT".equals(name)) {
                throw new IllegalStateException("require() for BAT is null!");
            }
            // Names containing "@" fall back silently; others are logged first, so a missing "ECT"
            // logs "param null for ECT" and then returns BAT.
            if (!name.contains("@")) {
                String msg = "param null for " + name;
                AppUtils.logException(new Throwable(msg));
            }
            return require("BAT");
        }
        return parameter;
    }
}
