package callbacks;

import kotlin.jvm.functions.Function2;

/**
 * The operation of a context fold (accumulator, element) -> accumulator: the served Kotlin
 * Function2 under the name the coroutine-context and flow classes use.
 */
public interface FoldFunction extends Function2<Object, Object, Object> {
}
