/*
 * Interface for a suspending send and a close whose cause defaults to null.
 */
package unnamed

public interface SendNode<E> {
    public suspend fun send(element: E)

    public fun close(cause: Throwable? = null): Boolean
}
