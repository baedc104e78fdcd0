/*
 * Immutable result pairing the session's error code with the error code of each module.
 */
package splits;

import java.util.Map;

/** Outcome of a module install: the session's error code and the error code of each module. */
public final class ModuleInstallResult {
    /**
     * Boxed, so it may be null.
     */
    public final Integer errorCode;
    public final Map<?, ?> errorCodeByModule;

    public ModuleInstallResult(Integer errorCode, Map<?, ?> errorCodeByModule) {
        this.errorCode = errorCode;
        this.errorCodeByModule = errorCodeByModule;
    }
}
