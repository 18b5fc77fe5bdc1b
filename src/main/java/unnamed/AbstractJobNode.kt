/*
 * Job node that always reports itself active with no child list; dispose removes it from job
 * through removeNode, so job must be assigned before dispose or toString.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

abstract class AbstractJobNode : JobNodeBase(), DisposableHandle, ChildJobBase {
    lateinit var job: JobGraph

    override val isActive: Boolean get() = true
    override fun getChildList(): JobCompletionHandle? = null

    override fun dispose() { job.removeNode(this) }
    override fun toString(): String = "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}[job@${DebugStrings.hexAddress(job)}]"
}
