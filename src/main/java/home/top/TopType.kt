/*
 * Fourteen constants in three suffix groups: Top, Bottom and Right kinds; ordinals follow
 * declaration order.
 */
package home.top

enum class TopType {
    AutoMotiveTopType,
    MenuTopType,
    TriggerTopType,
    NullTopType,

    ChannelBottomType,
    TimebaseBottomType,

    Ch1InfoRightType,
    Ch2InfoRightType,
    Ch3InfoRightType,
    Ch4InfoRightType,
    MathInfoRightType,
    RefInfoRightType,
    S1InfoRightType,
    S2InfoRightType
}
