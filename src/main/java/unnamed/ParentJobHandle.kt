package unnamed

import kotlinx.coroutines.DisposableHandle

/**
 * Handle of an attached child job that links it to its parent job.
 */

@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
interface ParentJobHandle : DisposableHandle {

    /**
     * Reports a child's cancellation cause to the parent and returns its answer.
     */
    fun childCancelled(cause: Throwable): Boolean

    val parent: ParentJob?
}
