/*
 * Lists the dialog kinds, with NullDialogType alongside the delay and phase measure types.
 */
package home.custom

enum class DialogType {
    NullDialogType,
    DelayMeasureType,
    PhaseMeasureType
}
