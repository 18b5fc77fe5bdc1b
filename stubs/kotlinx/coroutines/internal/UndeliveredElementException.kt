// Stand-in for kotlinx-coroutines-core's UndeliveredElementException, which is internal to that library and
// cannot be named from here: a failure of an undelivered-element handler, carrying the handler's exception as cause.
// Same name and constructor as the library's class, so either one serves the library at run time.
package kotlinx.coroutines.internal

class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
