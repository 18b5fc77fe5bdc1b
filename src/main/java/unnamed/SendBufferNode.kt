/*
 * Abstract list node implementing ReceiveTarget; resumeToken always returns the channel token, and
 * undeliveredHandler is null unless overridden.
 */
package unnamed

abstract class SendBufferNode<E> : LockFreeListNode(), ReceiveTarget<E> {
    override fun resumeToken(): SymbolValue = ChannelSymbols.resumeToken

    open fun undeliveredHandler(value: E): ((Throwable) -> Unit)? = null

    abstract fun resumeClosed(closed: ClosedNode<*>)
}
