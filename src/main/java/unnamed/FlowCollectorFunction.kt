/*
 * Declares a generic, body-less class implementing ValueCollector of its type parameter.
 */
package unnamed

class FlowCollectorFunction<T> : ValueCollector<T>
