/*
 * A closed set of actions; only Increment2 carries data, an Int.
 */
package unnamed

sealed interface Action {
    object Increment : Action
    object Decrement : Action
    class Increment2(val lastLineLocal: Int) : Action
}
