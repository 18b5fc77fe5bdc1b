package unnamed

/**
 * A job that can be attached to a parent job.
 */
@Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
interface ChildJobParent : ParentJob {
    /**
     * Receives the parent state when this job is linked to it.
     */
    fun attachChild(parentJob: ParentJobState)
}
