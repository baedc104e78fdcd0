/*
 * Collects ExtendedParameterDefinition objects for one request group of an
 * ObdOneProtocol.ParamSetup. Each add method picks a value field class and a constructor argument
 * layout. commitEntry then fills a missing unit and range through the setup's applyParam, lets
 * preApply adjust the labels, checks the required fields, appends the definition to entries2 and
 * resets the per-entry fields. Per-entry state such as flags, getterType and defaultValue must be
 * set before the add call that uses it, and the caller takes entries2 once the group is done.
 */
package app.gauge2;

import binary.MaskedByteField;
import binary.UnsignedByteField;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;
import net.melmeza.melmeza.parameters.Parameter;
import scales.BitScale;
import conversion.ValueConverter;
import readers.FiveVoltReader;
import flags.ArrayAppender;

public final class EntryBuilder extends ParamLabelBuilder {
    public final ObdOneProtocol.ParamSetup service;
    public ExtendedParameterDefinition[] entries2;
    public Class valueType;
    public Class getterType;
    public Byte defaultValue;

    public EntryBuilder(final ObdOneProtocol.ParamSetup param) {
        super();
        this.service = param;
    }

    /**
     * A MaskedByteField value type with a defaultValue becomes a masked entry that uses
     * defaultValue as its filter. Every other case passes nulls, so commitEntry falls back to the
     * builder's getterType and valueType fields.
     */
    public final void addEntry(String key) {
        if (this.valueType == MaskedByteField.class && this.defaultValue != null)
            this.addByteEntry(key, this.defaultValue);
        else
            this.addTypedEntry(key, (Class) null, (Class) null);
    }

    public final void addByteEntry(String key, byte filter) {
        this.addByteEntryOf(key, BitScale.class, filter);
    }

    /**
     * The argument arrays describe the value class constructor (int, byte filter, Parameter,
     * ValueConverter). The final two slots stay null because ParamLoader.createRequest writes the
     * Parameter and a converter instance into the last two positions.
     */
    public final void addByteEntryOf(String key, Class getterType, byte filter) {
        // The flag is set before commitEntry because commit reads this.flags into the definition
        // and then resets it.
        this.addFlag(2147418176);
        this.commitEntry(
                key,
                getterType,
                MaskedByteField.class,
                new Object[]{0, Byte.valueOf(filter), (Parameter) null, (ValueConverter) null},
                new Class[]{Integer.TYPE, Byte.TYPE, Parameter.class, ValueConverter.class}
        );
    }

    public final void addTypedEntry(String key, Class getterType, Class valueType) {
        this.commitEntry(key, getterType, valueType, new Object[]{0, (Parameter) null, (ValueConverter) null}, new Class[]{Integer.TYPE, Parameter.class, ValueConverter.class});
    }

    public final void commitEntry(
            String key,
            Class getterType,
            Class valueType,
            Object[] extraValues,
            Class[] classes
    ) {
        // The assignment inside the condition makes a null argument fall back to the builder's
        // getterType field. If both are null, the call throws before any state changes.
        if (getterType == null && (getterType = this.getterType) == null)
            throw new NullPointerException(key + ": value getter null");

        // Value type resolution order is the argument, then the field, then UnsignedByteField.
        if (valueType == null)
            valueType = this.valueType == null ? UnsignedByteField.class : this.valueType;

        // applyParam runs only when no validator was set yet, so an earlier explicit validator is
        // kept. In ParamLoader, an unknown key throws IllegalStateException from here.
        if (this.validator == null) this.service.applyParam(key, this);

        if (this.validator == null || this.choices == null)
            throw new NullPointerException(key + ": unit or range null");

        // preApply runs after applyParam, so any unit, range or name it sets takes precedence over
        // applyParam's.
        this.service.preApply(key, this);

        // Zero flags stay zero; anything else gets these bits ORed in, e.g. the reset value
        // 2147418114 (0x7fff0002) becomes 0x7fff0003.
        if (this.flags != 0)
            this.flags |= 0x7fff0001;

        if (this.name == null)
            throw new NullPointerException(key + ": name null");

        ExtendedParameterDefinition res = new ExtendedParameterDefinition(
                key,
                this.flags,
                valueType,
                extraValues,
                classes,
                getterType,
                this.name,
                this.value,
                this.valueClassType,
                this.keyClass,
                this.entries,
                this.choices,
                this.validator
        );
        // entries2 is null before the first append of a group, and ParamLoader nulls it again
        // after taking each group.
        this.entries2 = (ExtendedParameterDefinition[]) ArrayAppender.append(this.entries2, res, ExtendedParameterDefinition.class);

        // The reset happens only after a successful commit; it keeps labels, units and flags from
        // one entry leaking into the next. A throw above leaves the fields as they were.
        this.name = null;
        this.value = null;
        this.keyClass = null;
        this.entries = null;
        this.choices = null;
        this.validator = null;
        this.valueClassType = null;
        this.flags = 2147418114;
        this.valueType = null;
        this.getterType = null;
        this.defaultValue = null;
    }

    /**
     * Adds "REV" and then "REV$NDL" with the same getter but a separate value type; flags are set
     * to 0 for the second entry, and applyParam gives both keys the rpm unit.
     */
    public final void addRevEntries(Class getterType, Class valueType, Class virtualType) {
        this.addTypedEntry("REV", getterType, valueType);

        this.addFlag(0);
        this.addTypedEntry("REV$NDL", getterType, virtualType);
    }

    /**
     * Adds key and its companion key + "$V" with a FiveVoltReader getter, e.g. "MAP" and "MAP$V".
     */
    public final void addVirtualEntry(Class getterType, String key) {
        // The base entry uses the default value type, while the "$V" companion is committed with
        // flag 2147418116.
        this.addTypedEntry(key, getterType, (Class) null);
        this.addFlag(2147418116);
        this.addTypedEntry(new StringBuilder(key).append("$V").toString(), FiveVoltReader.class, (Class) null);
    }
}
