/*
 * Sealed state base with no members; any subclasses must sit in this package and module.
 */
package home.top

sealed class TopState {

}
