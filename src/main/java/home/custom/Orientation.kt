/*
 * Two-way side choice, Left or Right, visible only within this module.
 */
package home.custom

internal enum class Orientation {
    Left, Right
}
