/*
 * Abstract base that turns the request ids of a SettingsReader into parameter definitions,
 * registry entries and value field decoders. The constructor runs one EntryBuilder over each id,
 * lets the subclass's addEntries fill it, and keeps each id's ExtendedParameterDefinition array in
 * entriesById. applyParam supplies units and value ranges by key, and the subclass's preApply adds
 * labels. finalizeRegistry merges those definitions and a fixed default set into the shared
 * ParamRegistry and removes leftovers. createRequest then builds one value field per definition
 * into tables, which needs every key to be present in the registry already.
 */
package app.gauge2;

import android.content.res.Resources;
import android.util.SparseArray;

import binary.UnsignedByteField;
import app.requests.ObdRequest;
import app.ui.holder.IterableSource;
import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.activity.EntryResolver;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;
import app.vehicle.sensor.ReflectiveParamBase;
import app.listeners.FormattedUnit;
import app.listeners.UnitFormatter;
import app.listeners.Units;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ParamLoader {
	public final ParamRegistry registry;
    public final Resources resources = MapsHelper.app.getResources();
    // Keyed by request id from source.list, with ExtendedParameterDefinition[] values; an id for
    // which addEntries committed nothing has no key here.
    public final SparseArray entriesById = new SparseArray();
    public final SettingsReader source;
    // Created with the protocol's default id; createRequest fills its arrays under the same ids as
    // entriesById.
    public final CallbackRegistry tables;
    // Fixed to UnsignedByteField and used as the runtime element type of the arrays built in
    // createRequest.
    public final Class valueClass;
    // Passed to ParamRegistry.merge when new parameters are built, and as 1 or 0 to the reflective
    // parameter lookup in populateDefaults.
    public final boolean mirrored;

    public ParamLoader(ObdOneProtocol serv, ParamRegistry reg, SettingsReader sourceList, boolean dependency) {
        super();
        this.source = sourceList;
        this.valueClass = UnsignedByteField.class;
        this.mirrored = dependency;
        this.registry = reg;
        this.tables = new CallbackRegistry(serv.getDefaultId());
        // One builder is reused for every id. Casting this to ParamSetup means a concrete subclass
        // must implement that interface, otherwise construction fails with ClassCastException.
        EntryBuilder res = new EntryBuilder((ObdOneProtocol.ParamSetup) this);
        Iterator iterator = sourceList.list.iterator();

        int capacity;
        while (iterator.hasNext()) {
            // Each list element is unboxed to int, so a null element throws NullPointerException.
            capacity = (Integer) iterator.next();
            this.addEntries(capacity, res);
            // entries2 is taken and cleared after each id, so one id's definitions never end up in
            // the next id's group.
            ExtendedParameterDefinition[] defs = res.entries2;
            res.entries2 = null;
            if (defs == null) {
                Integer.toHexString(capacity);
            } else {
                this.entriesById.put(capacity, defs);
            }
        }

        // This hook runs inside the base constructor, so an override executes before the
        // subclass's own field initializers and constructor body.
        this.onEntriesReady(this.entriesById);
    }

    public void addCoolantSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addIntakeSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addMapSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addBaroSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addThrottleSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addO2Sensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addBatterySensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addElectricLoadSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addEgrSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public void addSpeedSensor(EntryBuilder p0) {
        throw new RuntimeException("Not implemented");
    }

    public abstract void addEntries(int initialValues, EntryBuilder target);

    public void onEntriesReady(SparseArray result) {
    }

    public abstract void preApply(String name, ParamLabelBuilder target);

    // Sets the builder's validator and its choices from an array resource according to the key,
    // and for ECT, IAT and MIL also sets entries. Keys that share a case get identical settings.
    // Entry strings come from builder.resources, and unit strings from this loader's resources.
    // Every case sets a validator, while an unknown key throws IllegalStateException, which
    // EntryBuilder.commitEntry and ResultBuilder.build pass on to their callers.
    public void applyParam(String paramName, ParamLabelBuilder builder) {
        Resources res = builder.resources;
        Resources myRes = this.resources;

        switch (paramName) {
            case "BAT":
            case "_19V":
                builder.validator = Units.voltUnit;
                builder.setChoicesFromResource(2130903464);
                return;
            case "_UBYTE":
                builder.validator = Units.emptyUnit;
                builder.setChoicesFromResource(2130903474);
                return;
            case "_UPERC":
            case "TPS":
            case "MAP$CLV":
            case "CLV":
            case "EGR$CMD":
                builder.validator = Units.percentUnit;
                builder.setChoicesFromResource(2130903521);
                return;
            case "_UWORD":
                builder.validator = Units.emptyUnit;
                builder.setChoicesFromResource(2130903535);
                return;
            case "_G":
            case "VSS$LNGA":
                builder.validator = Units.gUnit;
                builder.setChoicesFromResource(2130903512);
                return;
            case "_5V":
                builder.validator = Units.voltUnit;
                builder.setChoicesFromResource(2130903532);
                return;
            case "STA$ECU":
            case "STA$OBD":
            case "STA$ENG":
            case "_BIT":
                builder.validator = Units.emptyUnit;
                builder.setChoicesFromResource(2130903482);
                return;
            case "_PERC":
                builder.validator = Units.percentUnit;
                builder.setChoicesFromResource(2130903520);
                return;
            case "REV":
            case "REV$NDL":
                builder.validator = Units.rpmUnit;
                builder.setChoicesFromResource(2130903526);
                return;
            case "ECT":
            case "IAT":
                builder.validator = Units.celsiusUnit;
                builder.setChoicesFromResource(2130903528);
                builder.entries = res.getStringArray(2130903470);
                return;
            case "GR":
                builder.validator = new FormattedUnit(0, 2, "", "");
                builder.setChoicesFromResource(2130903500);
                return;
            case "MAF":
                String unit1 = myRes.getString(2131952130);
                builder.validator = new UnitFormatter(2, unit1, unit1);
                builder.setChoicesFromResource(2130903514);
                return;
            case "MIL":
                builder.validator = Units.emptyUnit;
                builder.setChoicesFromResource(2130903482);
                builder.entries = res.getStringArray(2130903466);
                return;
            case "$\u03bb":
                builder.validator = Units.emptyThreeDecimalUnit;
                builder.setChoicesFromResource(2130903519);
                return;
            case "$AFR":
                builder.validator = Units.emptyTwoDecimalUnit;
                builder.setChoicesFromResource(2130903518);
                return;
            case "INJ$FR":
                builder.setChoicesFromResource(2130903509);
                String unit2 = myRes.getString(2131952128);
                builder.validator = new UnitFormatter(0, unit2, unit2);
                return;
            case "FL$INST":
                builder.setChoicesFromResource(2130903492);
                builder.validator = Units.litrePerKmUnit;
                return;
            case "FL$FLW":
                builder.validator = Units.litrePerHourUnit;
                builder.setChoicesFromResource(2130903494);
                return;
            case "VSS$GPS":
            case "VSS$CAL":
            case "VSS":
                builder.validator = Units.kphUnit;
                builder.setChoicesFromResource(2130903474);
                return;
            case "FL$SS":
                builder.validator = new FormattedUnit(0, 3, "", "");
                builder.setChoicesFromResource(2130903489);
                return;
            case "BARO":
                builder.validator = Units.millibarUnit;
                builder.setChoicesFromResource(2130903471);
                return;
            case "FT":
                builder.validator = Units.percentScaledUnit;
                builder.setChoicesFromResource(2130903499);
                return;
            case "IGN$RET":
            case "IGN$LIM":
                builder.validator = Units.degreeUnit;
                builder.setChoicesFromResource(2130903506);
                return;
            case "IGN$ADV":
                builder.validator = Units.degreeUnit;
                builder.setChoicesFromResource(2130903504);
                return;
            case "LAT":
                builder.validator = new UnitFormatter(0, "ms", "ms");
                builder.setChoicesFromResource(2130903477);
                return;
            case "MAP":
                builder.validator = Units.millibarUnit;
                builder.setChoicesFromResource(2130903515);
                return;
            default:
                throw new IllegalStateException("param not found = " + paramName);
        }
    }

    // The default returns the flags unchanged and ignores target.
    public int adjustKey(int flags, CallbackRegistry target) {
        return flags;
    }

    public abstract ObdRequest[] loadEntries();

    // For each id, creates an array of valueClass with one decoder per definition, in definition
    // order, and stores it in tables.arrays under that id. Repeating the call replaces the arrays.
    public final void createRequest() {
        SparseArray fields = this.entriesById;
        int size = fields.size();

        for (int index = 0; index < size; ++index) {
            ExtendedParameterDefinition[] defs = (ExtendedParameterDefinition[]) fields.valueAt(index);
            int cb = fields.keyAt(index);
            int params = defs.length;
            UnsignedByteField[] funcs = (UnsignedByteField[]) Array.newInstance(this.valueClass, params);

            for (int i = 0; i < params; ++i) {
                ExtendedParameterDefinition def = defs[i];
                Object[] extraValues = def.extraValues;
                // The last two argument slots are filled here: the second-to-last gets the
                // registry Parameter for the key and the last gets a new converter. This matches
                // both layouts from EntryBuilder, e.g. {0, filter, null, null} has slots 2 and 3
                // set. The definition's own array is modified in place.
                int valuePos = extraValues.length - 2;
                ParamRegistry registry = this.registry;
                String enumStr = def.name;
                // require throws when the key is missing, so finalizeRegistry, or some other step
                // that fills the registry, must run first.
                extraValues[valuePos] = registry.require(enumStr);
                UnsignedByteField caravan;
                try {
                    // The converter class needs a no-argument constructor, and setAccessible
                    // allows non-public ones. The field constructor is then looked up by exactly
                    // the stored extraTypes.
                    Constructor ex = def.valueClass.getDeclaredConstructor();
                    ex.setAccessible(true);
                    extraValues[extraValues.length - 1] = ex.newInstance();
                    ex = def.extraClass.getDeclaredConstructor(def.extraTypes);
                    ex.setAccessible(true);
                    caravan = (UnsignedByteField) ex.newInstance(extraValues);
                } catch (Exception e) {
                    // Missing constructors, constructor exceptions and the ClassCastException from
                    // a class that is not an UnsignedByteField are all wrapped here with the key.
                    throw new RuntimeException("PR_DE_PI_CR enum=" + enumStr, e);
                }

                funcs[i] = caravan;
            }

            this.tables.arrays.put(cb, funcs);
        }

    }

    public final void finalizeRegistry() {
        ParamRegistry registry = this.registry;
        // Both locals refer to the same registry.map object.
        AbstractMap callbacks = registry.map;
        VersionedMap map = registry.map;
        // every parameter without all the mask bits is marked as unused
        for (Object val : callbacks.values()) {
            int flags = ((Parameter) val).type;
            // 2147418624 equals 0x7fff0200, so a type survives only if all of those bits are set.
            // For example, 0x7fff0003 & 0x7fff0200 = 0x7fff0000, so that parameter is marked with
            // Integer.MIN_VALUE.
            if ((flags & 0x7fff0200) != 2147418624) flags = Integer.MIN_VALUE;
            ((Parameter) val).type = flags;
        }

        SparseArray localCallbacks = this.entriesById;

        try {
            int size = localCallbacks.size();
            for (int index = 0; index < size; ++index) {
                ExtendedParameterDefinition[] defs = (ExtendedParameterDefinition[]) localCallbacks.valueAt(index);
                for (ExtendedParameterDefinition def : defs) {
                    // merge builds parameters for new keys and gives marked ones the new
                    // definition's type, so keys declared again in this load are revived.
                    ParamRegistry.merge(registry, def, this.mirrored);
                }
            }

            // Defaults are merged after the loader's definitions, and merge only replaces a type
            // that is MIN_VALUE or 0, so a loader definition's type wins for a shared key.
            this.populateDefaults();
            // vymaz zostatky
            for (Iterator iterator = map.values().iterator(); iterator.hasNext(); ) {
                Object value = iterator.next();
                if (((Parameter) value).type == Integer.MIN_VALUE) {
                    iterator.remove();
                }
            }

            // The version is derived from the id list's hash, so loading the same id list again
            // yields the same version.
            map.version = this.source.list.hashCode();

        } catch (Exception e) {
            // Any failure, including ParameterException from merge or populateDefaults, is
            // rethrown wrapped in RuntimeException.
            throw new RuntimeException("PR_FA_CR_SU_PA", e);
        }
    }

    public void populateDefaults() throws ParameterException {
        // One ResultBuilder serves both the EntryResolver and the default loop below, and build
        // resets it after each key.
        ResultBuilder builder = new ResultBuilder(this);
        EntryResolver loader = new EntryResolver(this, builder);

        HashMap result = new HashMap();
        int mirrored = this.mirrored ? 1 : 0;

        IterableSource best;
        // Collects each reflective parameter whose holder has non-null data by name. Each holder
        // must be an IterableSource, otherwise the cast throws. Every entry is then resolved
        // together with the whole entry set.
        for (ReflectiveParamBase p : (ArrayList<ReflectiveParamBase>) android.support.v4.media.session.b_2.m(mirrored, this.source, this.registry, Object.class)) {
            best = (IterableSource) p.holder;
            if (best.data != null)
                result.put(p.paramName, best);
        }

        Set entries = result.entrySet();
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            loader.resolve(entry, entries);
        }

        // A null value makes build use the builder's own flags, which are 2147418114 after any
        // earlier build. A value of 0 gives type 0, and merge treats that as replaceable, so a
        // later load can overwrite it. Because removal only drops MIN_VALUE types, a marked key
        // that gets type 0 here is kept.
        HashMap m2 = new HashMap<>();
        m2.put("STA$ECU", null);
        m2.put("STA$OBD", null);
        m2.put("STA$ENG", null);
        m2.put("VSS$GPS", null);
        m2.put("LAT", null);
        m2.put("BAT", 0);
        m2.put("REV", 0);
        m2.put("REV$NDL", 0);
        m2.put("ECT", 0);
        m2.put("IAT", 0);
        m2.put("MAP", 0);
        m2.put("TPS", 0);
        m2.put("MIL", 0);
        m2.put("GR", 0);
        m2.put("VSS$CAL", 0);

        for (Map.Entry entry2 : (Set<Map.Entry>) m2.entrySet()) {
            String key = (String) entry2.getKey();
            Integer flags = (Integer) entry2.getValue();
            ParameterDefinition d = builder.build(key, flags);
            // Every key listed has a case in applyParam, but applyParam never sets a name, so
            // preApply must set one for each key; otherwise build throws IllegalArgumentException.
            ParamRegistry.merge(registry, d, mirrored != 0);
        }
    }
}
