package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlin.coroutines.CoroutineContext

/** A node of a lock-free list. */
open class LockFreeListNode {
    /** An operation being prepared on a node. */
    interface PrepareOperation
}

/** A named marker value. */
class SymbolValue(val symbol: String)

object ChannelSymbols {
    @JvmField
    val resumeToken = SymbolValue("RESUME_TOKEN")
}

/** A node that receives elements of a channel. */
interface ReceiveTarget<E> {
    fun resumeToken(): SymbolValue
}

/** The node that marks a channel as closed. */
class ClosedNode<E>

/** Takes values one at a time; by default a value is taken and dropped. */
interface ValueCollector<in T> {
    suspend fun emit(value: T) {}
}

/** A stream of values. */
interface ValueStream<T>

/** Hands [exception] to the context's CoroutineExceptionHandler, as an uncaught coroutine failure is handed. */
@OptIn(InternalCoroutinesApi::class)
fun CoroutineContext.handleUndeliveredElementException(exception: UndeliveredElementException) {
    handleCoroutineException(this, exception)
}
