/*
 * Holds one shared reference to ValueCollector.emit, also exposed through a static getter.
 */
package unnamed

object EmitFunctions {
    @JvmField
    val emitter: suspend (flowCollector: ValueCollector<Any?>, value: Any?) -> Unit = ValueCollector<Any?>::emit

    @JvmStatic
    fun getEmitter() = emitter
}
