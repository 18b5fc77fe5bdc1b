package unnamed

/**
 * Declares a body-less class implementing ValueStream of Int, adding no members.
 */
class SuspendIntegerSink : ValueStream<Int>
