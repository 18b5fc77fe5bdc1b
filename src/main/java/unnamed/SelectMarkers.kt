/*
 * Holds two shared SymbolValue constants, exposed to Java as plain static fields.
 */
package unnamed

import kotlin.jvm.JvmField

object SelectMarkers {
    @JvmField
    val noDecision = SymbolValue("NO_DECISION")

    @JvmField
    val retryAtomic = SymbolValue("RETRY_ATOMIC")
}
