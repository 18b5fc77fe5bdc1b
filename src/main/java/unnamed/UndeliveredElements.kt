package unnamed

import kotlinx.coroutines.internal.UndeliveredElementException
import kotlin.coroutines.CoroutineContext

/**
 * Defers the call; the returned lambda ignores its Throwable argument.
 */
fun <E : Any> bindUndeliveredElement(onUndeliveredElement: (E) -> Unit, element: E, context: CoroutineContext): (Throwable) -> Unit =
        { callUndeliveredElement(onUndeliveredElement, element, context) }

/** Calls [onUndeliveredElement] and handles possible exceptions using [handleUndeliveredElementException]. */
fun <E : Any> callUndeliveredElement(onUndeliveredElement: (E) -> Unit, element: E, context: CoroutineContext) {
    // Handler failures go to the context's handler instead of propagating to the caller.
    callUndeliveredElementCatching(onUndeliveredElement, element)?.let {
        context.handleUndeliveredElementException(it)
    }
}

/**
 * Calls [onUndeliveredElement] and wraps a possible exception into [UndeliveredElementException],
 * or adds it as suppressed to [undeliveredElementException]. Returns the resulting exception, if any.
 */
fun <E : Any> callUndeliveredElementCatching(onUndeliveredElement: (E) -> Unit, element: E, undeliveredElementException: UndeliveredElementException? = null): UndeliveredElementException? =
    try {
        onUndeliveredElement(element)
        // With no failure, the given exception, possibly null, passes through unchanged.
        undeliveredElementException
    } catch (ex: Throwable) {
        // a new exception when there is none yet or when the given one already wraps ex
        if (undeliveredElementException == null || undeliveredElementException.cause === ex) {
            UndeliveredElementException("Exception in undelivered element handler for $element", ex)
        } else {
            // Later handler failures are attached as suppressed, so one exception carries them
            // all.
            undeliveredElementException.addSuppressed(ex)
            undeliveredElementException
        }
    }
