/*
 * Immutable data holder carrying one count value, stored as a string.
 */
package unnamed

data class State(
    val count: String
)
