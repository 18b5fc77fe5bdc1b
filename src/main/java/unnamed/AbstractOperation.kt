/*
 * Abstract list node declaring a result, resume steps and an optional undelivered hook.
 */
package unnamed

abstract class AbstractOperation : LockFreeListNode() {
    open fun onUndelivered() {}

    abstract fun completeResume()

    abstract val result: Any?

    abstract fun tryResume(otherOp: LockFreeListNode.PrepareOperation?): SymbolValue?
}
