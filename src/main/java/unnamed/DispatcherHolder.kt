/*
 * Singleton dispatcher that hands each block to the shared scheduler in non-blocking mode;
 * dispatchYield differs only by passing true instead of false.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object DispatcherHolder : TaskDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) { SharedScheduler.instance.dispatchWithContext(block, DispatcherPool.nonBlockingMode, false) }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) { SharedScheduler.instance.dispatchWithContext(block, DispatcherPool.nonBlockingMode, true)  }
}
