@file:Suppress("DEPRECATION_ERROR")

package unnamed

import kotlin.jvm.JvmField

/**
 * Completion node that links [childJob] to the job it is attached to.
 */
class ChildJobNode(
        @JvmField val childJob: ChildJobParent
) : JobCompletionNode(), ParentJobHandle {

    override fun invoke(cause: Throwable?) { onCancellation(cause) }

    /**
     * Both invoke and this method attach childJob to job, whatever the cause.
     */
    override fun onCancellation(cause: Throwable?) { childJob.attachChild(job) }

    override fun childCancelled(cause: Throwable): Boolean = job.cancelByChild(cause)
    override val parent: ParentJob get() = job
}
