/*
 * Declares an empty singleton object holding no members or state.
 */
package unnamed

object Res
