package unnamed

/** A job that child jobs can be linked to. */
interface ParentJob

/** The state of a parent job as a child job receives it when linked. */
interface ParentJobState

/**
 * The job that job nodes are attached to: it holds the nodes and decides on its children's cancellations.
 */
interface JobGraph : ParentJob, ParentJobState {
    /** Takes [node] out of this job, so it is no longer notified. */
    fun removeNode(node: AbstractJobNode)

    /** A child was cancelled with [cause]; returns whether this job takes the cancellation on. */
    fun cancelByChild(cause: Throwable): Boolean
}

/** The list of completion nodes of a job. */
interface JobCompletionHandle

/** What a job node tells about the job state it stands in for. */
interface ChildJobBase {
    val isActive: Boolean
    fun getChildList(): JobCompletionHandle?
}

/** Base of the nodes a [JobGraph] holds. */
abstract class JobNodeBase

/** A node told when its job completes ([invoke]) or is cancelled ([onCancellation]). */
abstract class JobCompletionNode : AbstractJobNode() {
    abstract fun invoke(cause: Throwable?)
    abstract fun onCancellation(cause: Throwable?)
}

object DebugStrings {
    fun classSimpleName(value: Any): String = value::class.java.simpleName

    /** The identity hash of [value] in hexadecimal, telling instances apart. */
    fun hexAddress(value: Any): String = Integer.toHexString(System.identityHashCode(value))
}
