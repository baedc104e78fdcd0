/*
 * Defines a minimal push stream in which collect hands each value to emit. catchFailure runs one
 * collection and returns whatever Throwable ended it instead of rethrowing, including coroutine
 * cancellation, or null on completion.
 */
package streams

/** A cold stream of values handed to a collector. */
interface Stream {
    suspend fun collect(collector: StreamCollector)
}

/** Receives the values of a stream. */
interface StreamCollector {
    suspend fun emit(value: Any?)
}

/**
 * Collects the stream into the collector and returns the error the stream ended with, or null
 * when it completed.
 */
suspend fun catchFailure(stream: Stream, collector: StreamCollector): Throwable? {
    return try {
        stream.collect(collector)
        null
    } catch (e: Throwable) {
        e
    }
}
