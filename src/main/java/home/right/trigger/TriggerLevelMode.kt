/*
 * Chooses which level is edited: the trigger's, or bus S1's or S2's.
 */
package home.right.trigger

enum class TriggerLevelMode {
    Trigger,
    DecodeS1,
    DecodeS2
}
