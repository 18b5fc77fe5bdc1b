/*
 * Body-less class implementing ValueCollector of Any?, adding no members of its own.
 */
package unnamed

class FlowCollectorObject : ValueCollector<Any?>
