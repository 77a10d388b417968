/*
 * Maps each channel to the image names for its flag and two painters. MATH and REF have no flag,
 * so flagResource is null for them.
 */
package home.custom

enum class ChannelResource(
    val flagResource: String?,
    val painterTopResource: String?,
    val painterBottomResource: String?,
) {
    CH1("ch1_flag.png", "ch1_mv.png", "ch1_v.png"),
    CH2("ch2_flag.png", "ch2_mv.png", "ch2_v.png"),
    CH3("ch3_flag.png", "ch3_mv.png", "ch3_v.png"),
    CH4("ch4_flag.png", "ch4_mv.png", "ch4_v.png"),
    MATH(null, "math_mv.png", "math_v.png"),
    REF(null, "ref_mv.png", "ref_v.png"),
}
