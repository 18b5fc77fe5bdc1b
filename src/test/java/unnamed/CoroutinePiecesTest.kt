/*
 * Unit-tests small coroutine helpers with hand-written fakes. It covers the undelivered-element
 * callers that wrap a failing handler's exception, the two dispatch paths of DispatcherHolder, and
 * ChildJobNode's links to its job and its child. Graph plays the job, recording removed nodes and
 * the cancellation cause it receives. Child records the parent that attached it.
 */
@file:Suppress("DEPRECATION_ERROR")

package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.internal.UndeliveredElementException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Run in the sandbox: Kotlin's addSuppressed probes android.os.Build, and outside the sandbox that
// leaves the class unusable for the Robolectric tests that follow in the same JVM.
@RunWith(AppRunner::class)
class CoroutinePiecesTest {
    private class Graph : JobGraph {
        val nodes = mutableListOf<AbstractJobNode>()
        var cancelCause: Throwable? = null
        override fun removeNode(node: AbstractJobNode) { nodes.remove(node) }
        override fun cancelByChild(cause: Throwable): Boolean { cancelCause = cause; return true }
    }

    private class Child : ChildJobParent {
        var parent: ParentJobState? = null
        override fun attachChild(parentJob: ParentJobState) { parent = parentJob }
    }

    /**
     * This handler always throws and puts the element in its message, so the tests can tell which
     * call failed.
     */
    private val failing: (String) -> Unit = { throw IllegalStateException("lost $it") }

    @Test
    fun catchingWrapsFailureAndAddsLaterOnesAsSuppressed() {
        // With no earlier exception, the failure comes back wrapped in
        // UndeliveredElementException, with the handler's exception as its cause.
        val first = callUndeliveredElementCatching(failing, "a")!!
        assertTrue(first.cause is IllegalStateException)
        assertTrue(first.message!!.endsWith("a"))

        // Given an earlier exception, the new failure is added to it as suppressed and that same
        // object is returned.
        val again = callUndeliveredElementCatching(failing, "b", first)
        assertSame(first, again)
        assertEquals("lost b", first.suppressed.single().message)
    }

    @Test
    fun catchingPassesThroughWhenHandlerSucceeds() {
        val given = UndeliveredElementException("x", RuntimeException())
        // When the handler succeeds, the earlier exception is returned unchanged, or null if there
        // was none.
        assertSame(given, callUndeliveredElementCatching({ _: String -> }, "a", given))
        assertNull(callUndeliveredElementCatching({ _: String -> }, "a"))
    }

    @Test
    fun failuresGoToTheContextsHandler() {
        val caught = mutableListOf<Throwable>()
        val context = CoroutineExceptionHandler { _, e -> caught += e }
        callUndeliveredElement(failing, "a", context)
        // bindUndeliveredElement returns a function of a Throwable; the one passed here is not the
        // exception the context's handler receives.
        bindUndeliveredElement(failing, "b", context)(RuntimeException("ignored"))
        assertEquals(listOf("lost a", "lost b"), caught.map { (it as UndeliveredElementException).cause!!.message })
    }

    @Test
    fun dispatcherHolderRunsBlocks() {
        val done = CountDownLatch(2)
        // DispatcherHolder is passed as its own context, and the latch waits up to 5 s for both
        // blocks to run.
        DispatcherHolder.dispatch(DispatcherHolder, Runnable { done.countDown() })
        DispatcherHolder.dispatchYield(DispatcherHolder, Runnable { done.countDown() })
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun childNodeAttachesChildAndReportsCancellation() {
        val graph = Graph()
        val child = Child()
        val node = ChildJobNode(child).apply { job = graph }
        // invoke with a null cause attaches the node's job to the child as its parent.
        node.invoke(null)
        assertSame(graph, child.parent)
        val cause = RuntimeException()
        // childCancelled passes the cause to the job's cancelByChild and returns that result, true
        // here.
        assertTrue(node.childCancelled(cause))
        assertSame(cause, graph.cancelCause)
    }

    @Test
    fun disposeRemovesNode() {
        val graph = Graph()
        val node = ChildJobNode(Child()).apply { job = graph }
        graph.nodes += node
        node.dispose()
        assertTrue(graph.nodes.isEmpty())
    }
}
