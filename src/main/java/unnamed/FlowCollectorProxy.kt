/*
 * Generic class implementing ValueCollector of T, declaring no members of its own.
 */
package unnamed

class FlowCollectorProxy<T> : ValueCollector<T>
