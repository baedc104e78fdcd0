/*
 * The static initializer looks up the canonical names of BaseContinuation and of this class. If
 * the lookup throws, the failure is wrapped, and when Outcome.failureOf reports a failure the
 * fixed Kotlin class name is used instead. It also builds a StackTraceElement whose class name is
 * "_COROUTINE." followed by the MathUtil simple name, taking the file and line from a fresh
 * exception's top frame.
 */
package app.scheduling;

import app.maps.loader.MapsHelper;
import coroutine.jvm.BaseContinuation;
import melreza.Outcome;
import util.MathUtil;

// Resolves the class names used when recovering coroutine stack traces.
public abstract class CoroutineDebugHelper {
    public static final int NONE = 0;

    static {
        Throwable e = new Exception();
        String str = MathUtil.class.getSimpleName();
        StackTraceElement element = e.getStackTrace()[0];
        new StackTraceElement("_COROUTINE." + str, "_", element.getFileName(), element.getLineNumber());
        Object baseName;
        try {
            baseName = BaseContinuation.class.getCanonicalName();
        } catch (Throwable ex) {
            baseName = MapsHelper.wrapFailure(ex);
        }
        // The fixed name is substituted only when failureOf finds a failure. Otherwise the
        // canonical name found above is used.
        String mBaseImplName = (String) (Outcome.failureOf(baseName) != null
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
                : baseName);
        Object helperName;
        try {
            helperName = CoroutineDebugHelper.class.getCanonicalName();
        } catch (Throwable ex) {
            helperName = MapsHelper.wrapFailure(ex);
        }
        String mHelperName = (String) (Outcome.failureOf(helperName) != null
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt"
                : helperName);
    }
}
