/*
 * Distinguishes two phase kinds, Cylinder and Angle, carrying no extra data.
 */
package home.custom

enum class Phase {
    Cylinder, Angle
}
