/*
 * Builds a single Parameter from the label fields gathered in the inherited builder, plus a key
 * and flags.
 */
package app.gauge2;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;

final public class ParamFactory extends ParamLabelBuilder {
    public final Parameter create(int flags, String key) throws ParameterException {
        // Any failure, including the null check and errors from ParameterDefinition.build, is
        // wrapped in ParameterException. Unlike ResultBuilder, the builder fields are not cleared
        // afterwards.
        try {
            if (this.name == null || this.choices == null || this.validator == null)
                throw new IllegalArgumentException("some args are null");

            ParameterDefinition res = new ParameterDefinition(
                    key,
                    (Integer) flags,
                    (String) this.name,
                    this.value,
                    this.valueClassType,
                    this.keyClass,
                    this.entries,
                    this.choices,
                    this.validator
            );
            return ParameterDefinition.build(res, false);
        } catch (Exception e) {
            throw new ParameterException(e);
        }
    }
}
