/*
 * Wraps one user-defined parameter kept as a JSON config and turns it into live data.
 * createParameter builds a Parameter from the config or from a referenced parameter. initChannels
 * registers that parameter in the loader's registry and attaches byte-reading channels for it at
 * the configured address. The suffix fixed at construction ends the address label, which is also
 * the registry key, so definitions with the same address, mask and suffix share one parameter.
 */
package net.melmeza.melmeza.obd.obd1;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.ListenerAdapter;
import androidx.core.content.ContextCompat;

import app.conversion.VoltageCurves;
import conversion.ValueConverter;
import readers.PlainValueReader;
import scales.BitScale;
import app.fuel.ServiceDispatcher;
import app.gauge2.CallbackRegistry;
import app.gauge2.ParamFactory;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.log.Logger2;
import app.main.AdapterType;
import tasks.NavTarget;
import app.parameters.range.RangeParameter;
import app.parameters.range.ToggleParameter;
import app.ui.util.AppUtils;
import binary.BigEndianShortField;
import binary.LittleEndianShortField;
import binary.MaskedByteField;
import binary.UnsignedByteField;
import flags.ArrayAppender;
import math.curve.IntScale;
import math.curve.PiecewiseMapping;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class ParameterDefinition {
    public final String prefix;
    /**
     * The prefix with the adapter type name cut off, or the whole prefix when it doesn't start
     * with it; it is appended to the address label.
     */
    public final String suffix;
    public final SafeJsonObject config;

    public ParameterDefinition(AdapterType adapterType, String rawConfig, String adaptedKey) {
        this(SafeJsonObject.parseOrEmpty(rawConfig), adaptedKey, adapterType);
    }

    public ParameterDefinition(SafeJsonObject config, String prefix, AdapterType adapterType) {
        this.config = config;
        this.prefix = prefix;
        // The prefix must be at least as long as the adapter type name, or substring throws; e.g.
        // prefix "HOBD5" with HOBD gives suffix "5".
        this.suffix = prefix.substring(adapterType.name().length());
        // Hands putSafe the prefix and the key pfx, the key the address-based constructor reads
        // back, so the config alone can rebuild this definition.
        config.putSafe(prefix, "pfx");
    }

    public ParameterDefinition(String rawConfig, int address, AdapterType type) {
        this.config = SafeJsonObject.parseOrEmpty(rawConfig);

        String prefix = config.optString("pfx");
        // With no pfx, the decimal address becomes both prefix and suffix, e.g. address 18 gives
        // "18", and it is saved back into the config.
        if (prefix.isEmpty()) {
            this.suffix = String.valueOf(address);
            prefix = this.suffix;
            config.putSafe(prefix, "pfx");
        } else {
            // A pfx such as "HOBD5" read with type HOBD gives suffix "5"; a pfx not starting with
            // the type name is used whole.
            this.suffix = prefix.startsWith(type.name()) ? prefix.substring(type.name().length()) : prefix;
        }

        this.prefix = prefix;
    }

    public static TextView createListItem(ParameterDefinition definition, LayoutInflater inflater, int layoutId) {
        TextView view = (TextView) inflater.inflate(layoutId, null);
        view.setText(definition.config.optString("nam") + " (" + definition.getAddressLabel() + ")");
        view.setTextColor(ContextCompat.getColor(inflater.getContext(), 2131099703));
        // Tags the view with the prefix, which identifies this definition among others at the same
        // address.
        view.setTag(definition.prefix);
        return view;
    }

    public String getName() {
        return config.optString("nam");
    }

    public int getAddress() {
        // A missing adr reads as 0.
        return config.optInt("adr", 0);
    }

    public String getAddressLabel() {
        // A mask of 0xFF, which is also the default, means the whole byte and adds no "&" part to
        // the label.
        int mask = config.optInt("msk", 0xFF);
        // Only the low byte of adr and msk is shown, since both are cast to byte. The label is
        // "@", the hex address, an optional "&" with the hex mask, then the suffix. initChannels
        // uses this label as the registry key.
        return "@" +
                AppUtils.bytesToHex(0, new byte[]{(byte) getAddress()}, 1) +
                (mask == 0xFF ? "" : "&" + AppUtils.bytesToHex(0, new byte[]{(byte) mask}, 1)) +
                suffix;
    }

    public String getSource() {
        // The source is bss inside cus, defaulting to "1" when either is absent. resolveIndex and
        // initChannels parse it as an int, so a non-numeric bss throws NumberFormatException
        // there.
        JSONObject custom = config.optJSONObject("cus");
        if (custom != null) {
            return custom.optString("bss", "1");
        }
        return "1";
    }

    public String getReference() {
        return config.optString("per");
    }

    public int resolveIndex(String[] prefixes, int[] indices) {
        // Three outcomes: with cus, the parsed source; with a per reference, the index paired with
        // the matching prefix, or 2 when none matches; with neither, 1. prefixes and indices are
        // parallel arrays, and indices must be at least as long as prefixes.
        if (config.has("cus")) {
            return Integer.parseInt(getSource());
        } else {
            String reference = getReference();
            if (!reference.isEmpty()) {
                if (prefixes != null && indices != null) {
                    for (int i = 0; i < prefixes.length; i++) {
                        if (reference.equals(prefixes[i])) {
                            return indices[i];
                        }
                    }
                }

                return 2;
            } else {
                return 1;
            }
        }
    }

    public static boolean isAvailableFor(ParameterDefinition parameterDefinition, String adapterName) {
        // A missing valid key counts as true; only an explicit false hides the definition.
        if (!parameterDefinition.config.optBoolean("valid", true)) {
            return false;
        } else if (adapterName == null) {
            return true;
        } else {
            // An empty pfp means the definition is bound to no adapter and is offered for every
            // one.
            String parameterAdapter = parameterDefinition.config.optString("pfp");
            return parameterAdapter.isEmpty() || adapterName.equals(parameterAdapter);
        }
    }

    /**
     * Returns whether the config changed.
     */
    public static boolean setValid(ParameterDefinition parameterDefinition, boolean valid) {
        if (valid) {
            // Making a definition valid removes the key rather than storing true, since a missing
            // key already reads as valid; the result is true only if a value was removed.
            return parameterDefinition.config.remove("valid") != null;
        } else {
            Boolean currentValidity = null;

            try {
                // getBoolean throws when the key is missing or not a boolean, leaving
                // currentValidity null, and null is then treated as valid.
                currentValidity = parameterDefinition.config.getBoolean("valid");
            } catch (JSONException e) {
            }

            boolean currentlyValid = (currentValidity == null) || currentValidity;

            if (currentlyValid) {
                parameterDefinition.config.put("valid", false);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the parameter in one of three ways. A found per reference supplies its class,
     * converter class, range and formatter. An empty per builds it from this config. A per naming
     * an unregistered parameter logs and returns null, and any ParameterException also gives null.
     */
    public Parameter createParameter(String parameterKey,
                                     ParamRegistry registry) {
        JSONObject customConfig = config;

        try {
            Parameter referenceParameter = registry.find(getReference());
            if (referenceParameter != null || getReference().isEmpty()) {
                if (referenceParameter != null) {
                    // The referenced range becomes text bounds, e.g. a range of 0 and 100 gives
                    // {"0", "100"}.
                    String[] bounds = {
                            String.valueOf(referenceParameter.range[0]),
                            String.valueOf(referenceParameter.range[1])
                    };
                    ParamFactory paramFactory = new ParamFactory();
                    paramFactory.setName(getName());
                    paramFactory.valueClassType = referenceParameter.getClass();
                    paramFactory.keyClass = referenceParameter.converter.getClass();
                    paramFactory.choices = bounds;
                    paramFactory.validator = (UnitFormatter) referenceParameter.secondary;
                    return paramFactory.create(2147418624, parameterKey);
                } else {
                    int mask = customConfig.optInt("msk", 0xFF);

                    String unit = "";
                    int decimalPlaces = 0;

                    JSONArray rangeValues = null;
                    JSONObject customTable = customConfig.optJSONObject("cus");
                    if (customTable != null) {
                        unit = customTable.optString("uni");
                        decimalPlaces = customTable.optInt("prc", 0);
                        rangeValues = customTable.optJSONArray("rng");
                    }

                    // Missing rng entries read as empty strings through optString.
                    String[] bounds = rangeValues != null ?
                            new String[]{rangeValues.optString(0), rangeValues.optString(1)} :
                            null;

                    Class<?> parameterClass;
                    // The shared Units.emptyUnit is used when there is neither a unit nor a
                    // precision; otherwise a new formatter gets prc decimal places and uni.
                    UnitFormatter formatter = unit.isEmpty() && decimalPlaces == 0 ?
                            Units.emptyUnit :
                            new UnitFormatter(decimalPlaces, unit, unit);

                    // A full-byte mask makes a range parameter, bounded 0..255 when rng is absent.
                    // Any other mask makes a toggle with fixed bounds 0..1, ignoring rng.
                    if (mask == 0xFF) {
                        parameterClass = RangeParameter.class;
                        if (bounds == null) {
                            bounds = new String[]{"0", "255"};
                        }
                    } else {
                        parameterClass = ToggleParameter.class;
                        bounds = new String[]{"0", "1"};
                    }

                    ParamFactory paramFactory = new ParamFactory();
                    paramFactory.setName(getName());
                    paramFactory.keyClass = parameterClass;
                    paramFactory.choices = bounds;
                    paramFactory.validator = formatter;

                    return paramFactory.create(2147418624, parameterKey);
                }
            } else {
                Logger2.info("Could not create user parameter (" + getName() + ")"
                        + " due to missing reference parameter (" + getReference() + ")");
                return null;
            }
        } catch (ParameterException e) {
            Logger2.info("user parameter error: " + e);
            return null;
        }
    }

    /**
     * Looks up or creates the parameter under the address label, picks how its bytes are read, and
     * registers the channels with the loader's tables. Nothing is registered when the parameter
     * can't be created.
     */
    public void initChannels(com.google.firebase.auth.internal.g_2 navTarget) {
        String key = this.getAddressLabel();
        ParamLoader loader = (ParamLoader) ((NavTarget) navTarget.b).payload;
        ParamRegistry paramRegistry = loader.registry;
        // An existing parameter under the same label is reused, so repeated calls don't store a
        // second one.
        Parameter rootParameter = paramRegistry.find(key);

        if (rootParameter == null) {
            rootParameter = this.createParameter(key, paramRegistry);
            if (rootParameter == null) {
                return;
            }
            paramRegistry.store(key, rootParameter);
        }

        // Index 0 holds this definition's own parameter and index 1 the optional one named by peo;
        // each gets its own channel at the same address with the same converter.
        Parameter[] parameters = new Parameter[]{rootParameter, null};
        UnsignedByteField[] channels = new UnsignedByteField[2];
        int mask = this.config.optInt("msk", 0xFF);
        int address = this.getAddress();

        String extraKey = this.config.optString("peo");
        // A peo name not found in the registry leaves slot 1 empty, so no extra channel is built.
        if (!extraKey.isEmpty()) {
            Parameter extraParameter = ((ParamLoader) ((NavTarget) navTarget.b).payload).registry.find(extraKey);
            if (extraParameter != null) {
                parameters[1] = extraParameter;
            }
        }

        // The mask takes priority over cus and per: any mask but 0xFF reads a masked single byte
        // through BitScale.
        if (mask != 0xFF) {
            BitScale maskConverter = new BitScale();

            for (int i = 0; i < 2; i++) {
                Parameter parameter = parameters[i];
                if (parameter != null) {
                    channels[i] = new MaskedByteField(address, (byte) mask, parameter,
                            maskConverter);
                }
            }

        } else if (this.config.has("cus")) {
            JSONArray lookupTable = null;
            JSONObject customConfig = this.config.optJSONObject("cus");
            if (customConfig != null) {
                lookupTable = customConfig.optJSONArray("tab");
            }

            Object converter;

            if (lookupTable != null) {
                JSONObject customTable = this.config.optJSONObject("cus");
                Objects.requireNonNull(customTable);
                String calculationType = customTable.optString("bst");
                ServiceDispatcher dispatcher = null;

                // Only bst "voltage" supplies a curve: the two-byte one when bss is "2", the
                // one-byte one otherwise. Other values leave the dispatcher null.
                if ("voltage".equals(calculationType)) {
                    dispatcher = "2".equals(customTable.optString("bss")) ?
                            VoltageCurves.twoByte :
                            VoltageCurves.oneByte;
                }

                IntScale scale = new IntScale(dispatcher);

                JSONArray point;
                // Each tab entry is a pair. Missing elements read as "0", so [5] becomes the point
                // (5, 0), and non-numeric text throws NumberFormatException.
                for (int i = 0; i < lookupTable.length(); i++) {
                    point = lookupTable.optJSONArray(i);
                    scale.addPoint(
                            Float.parseFloat(point.optString(0, "0")),
                            Float.parseFloat(point.optString(1, "0"))
                    );
                }

                PiecewiseMapping interpolator = scale.buildInterpolator();
                Objects.requireNonNull(interpolator);
                converter = new ListenerAdapter(interpolator, 29);
            } else {
                converter = null;
            }

            // Without tab, the byte value is passed on unscaled by PlainValueReader.
            if (converter == null) {
                converter = new PlainValueReader();
            }

            int source = Integer.parseInt(this.getSource());
            Class<? extends UnsignedByteField> channelClass;

            // Source 1 reads one byte; any other source reads two, big-endian on HOBD and
            // little-endian otherwise. For example, bss "2" on a non-HOBD adapter gives
            // LittleEndianShortField.
            if (source == 1) {
                channelClass = UnsignedByteField.class;
            } else if (AdapterType.current == AdapterType.HOBD) {
                channelClass = BigEndianShortField.class;
            } else {
                channelClass = LittleEndianShortField.class;
            }

            try {
                // The channel class is created through its (int, Parameter, ValueConverter)
                // constructor. If reflection fails, the error is logged and the channels stay
                // null, so the registration below skips them.
                Constructor<? extends UnsignedByteField> constructor =
                        channelClass.getDeclaredConstructor(int.class, Parameter.class,
                                ValueConverter.class);
                for (int i = 0; i < 2; i++) {
                    if (parameters[i] != null) {
                        channels[i] = constructor.newInstance(address, parameters[i], converter);
                    }
                }
            } catch (Exception e) {
                Logger2.info("failed to create channel for " + rootParameter.label
                        + ", name=" + rootParameter.name2
                        + ", error=" + e);
                AppUtils.logException(e);
            }
        } else {
            String reference = this.getReference();
            if (!reference.isEmpty()) {
                CallbackRegistry tables = ((ParamLoader) ((NavTarget) navTarget.b).payload).tables;
                SparseArray channelArrays = tables.arrays;

                // reuse the channel type and converter of the channel reading the referenced parameter
                UnsignedByteField template = null;
                // The labelled break stops both loops at the first channel whose parameter's name2
                // equals per, so the earliest array wins.
                search:
                for (int i = 0; i < channelArrays.size(); i++) {
                    for (UnsignedByteField channel : (UnsignedByteField[]) channelArrays.valueAt(i)) {
                        if (channel instanceof UnsignedByteField
                                && ((UnsignedByteField) channel).parameters.name2.equals(reference)) {
                            template = (UnsignedByteField) channel;
                            break search;
                        }
                    }
                }

                // Clearing the reference sends an unmatched per to the single-byte unscaled reader
                // below.
                if (template == null) {
                    reference = "";
                } else {
                    try {
                        ValueConverter templateConverter = template.converter;
                        for (int i = 0; i < 2; i++) {
                            if (parameters[i] != null) {
                                channels[i] = template.getClass()
                                        .getDeclaredConstructor(int.class, Parameter.class, ValueConverter.class)
                                        .newInstance(address, parameters[i], templateConverter);
                            }
                        }
                    } catch (Exception e) {
                        Logger2.info("failed to create channel for " + rootParameter.label
                                + ", name=" + rootParameter.name2
                                + ", error=" + e);
                        AppUtils.logException(e);
                    }
                }
            }

            // Also reached when per is empty from the start.
            if (reference.isEmpty()) {
                PlainValueReader rawConverter = new PlainValueReader();
                for (int i = 0; i < 2; i++) {
                    Parameter parameter = parameters[i];
                    if (parameter != null) {
                        channels[i] = new UnsignedByteField(address, parameter, rawConverter);
                    }
                }
            }
        }

        // The extra channel only replaces existing channels at the adjusted address that read the
        // same Parameter object, compared by identity. It is swapped in place, and when no such
        // channel exists it isn't added.
        if (channels[1] != null) {
            ParamLoader loader1 = (ParamLoader) ((NavTarget) navTarget.b).payload;
            CallbackRegistry registry = loader1.tables;
            int adjustedAddress = loader1.adjustKey(address, registry);
            UnsignedByteField[] channelList = (UnsignedByteField[]) registry.get(adjustedAddress);
            if (channelList != null) {
                for (int i = 0; i < channelList.length; i++) {
                    UnsignedByteField existing = channelList[i];
                    if (existing instanceof UnsignedByteField &&
                            ((UnsignedByteField) existing).parameters == channels[1].parameters) {
                        channelList[i] = channels[1];
                    }
                }
            }
        }

        // The main channel is appended to the array at the adjusted address, and the result is put
        // back under that address so it replaces the old array.
        if (channels[0] != null) {
            NavTarget target = (NavTarget) navTarget.b;
            ParamLoader loader1 = (ParamLoader) target.payload;
            CallbackRegistry registry = loader1.tables;
            address = loader1.adjustKey(address, registry);
            UnsignedByteField[] channelList = (UnsignedByteField[]) registry.get(address);

            channelList = (UnsignedByteField[]) ArrayAppender.append(channelList, channels[0],
                    ((ParamLoader) target.payload).valueClass);
            registry.arrays.put(address, channelList);
        }
    }

    public SafeJsonObject copyConfig(boolean clearPrefixes) {
        // Copies by serializing and parsing again, so edits to the copy don't touch this config.
        SafeJsonObject copy = SafeJsonObject.parseOrEmpty(this.config.toString());
        // Removing pfx and pfp unbinds the copy: the address-based constructor then uses the
        // address as its prefix, and isAvailableFor accepts it for any adapter.
        if (clearPrefixes) {
            copy.remove("pfx");
            copy.remove("pfp");
        }

        return copy;
    }

    @Override
    public String toString() {
        // Returns the raw JSON of the config.
        return config.toString();
    }
}
