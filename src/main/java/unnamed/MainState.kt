/*
 * A sealed state with a single data-free case, empty.
 */
package unnamed

sealed class MainState {
    object empty : MainState()
}
