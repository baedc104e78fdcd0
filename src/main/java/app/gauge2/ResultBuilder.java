/*
 * Produces one ParameterDefinition per key from the owning loader's preApply and applyParam, then
 * clears its fields for reuse.
 */
package app.gauge2;

public final class ResultBuilder extends ParamLabelBuilder {
    public final ParamLoader owner;

    public ResultBuilder(final ParamLoader loader) {
        super();
        this.owner = loader;
    }

    public final ParameterDefinition build(String enumName, Integer flags) {
        // preApply runs before applyParam here, the reverse of EntryBuilder.commitEntry.
        // applyParam always runs and sets a validator for every known key, so that validator
        // replaces any set by preApply.
        this.owner.preApply(enumName, this);
        this.owner.applyParam(enumName, this);
        if (this.name == null || this.choices == null || this.validator == null) {
            throw new IllegalArgumentException("some args are null, enum=" + enumName);
        } else {
            // A null argument takes the builder's own flags field; an explicit 0 is kept as 0.
            if (flags == null) flags = this.flags;

            ParameterDefinition res = new ParameterDefinition(
                    enumName,
                    flags,
                    this.name,
                    this.value,
                    this.valueClassType,
                    this.keyClass,
                    this.entries,
                    this.choices,
                    this.validator
            );

            // The reset happens only on success, so a throw above leaves earlier fields in place
            // for the next call.
            this.name = null;
            this.value = null;
            this.keyClass = null;
            this.entries = null;
            this.choices = null;
            this.validator = null;
            this.valueClassType = null;
            this.flags = 2147418114;
            return res;
        }
    }
}
