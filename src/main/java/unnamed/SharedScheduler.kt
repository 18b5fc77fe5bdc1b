package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** A coroutine dispatcher that dispatches yields on their own path. */
abstract class TaskDispatcher : CoroutineDispatcher() {
    @OptIn(InternalCoroutinesApi::class)
    abstract override fun dispatchYield(context: CoroutineContext, block: Runnable)
}

/** Task modes of [SharedScheduler], each the pool its tasks run on. */
object DispatcherPool {
    /** Tasks that never block run on the shared default pool. */
    @JvmField
    val nonBlockingMode: CoroutineDispatcher = Dispatchers.Default
}

/** The scheduler shared by the dispatchers: it hands each block to the pool of its mode. */
class SharedScheduler private constructor() {
    /** Runs [block] in [mode]; [tailDispatch] queues it behind the work already waiting there, as a yield does. */
    @OptIn(InternalCoroutinesApi::class)
    fun dispatchWithContext(block: Runnable, mode: CoroutineDispatcher, tailDispatch: Boolean) {
        if (tailDispatch) mode.dispatchYield(EmptyCoroutineContext, block) else mode.dispatch(EmptyCoroutineContext, block)
    }

    companion object {
        @JvmField
        val instance = SharedScheduler()
    }
}
