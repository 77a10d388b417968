/*
 * Declares the settings of a video trigger: a line number, a sync mode and a standard, each mode
 * taken from a nested enum.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerVideo : IScopeTriggerImplement {
    override val type: ScopeTriggerType
        get() = ScopeTriggerType.Video

    var lineNumber: Int
    var sync: ScopeTriggerVideoSync
    var standard: ScopeTriggerVideoStandard
    enum class ScopeTriggerVideoStandard(val str: String) : DescriptionNumber {
        Ntsc("525i/NTSC"),
        Pal("625i/PAL"),
        Secam("SECAM");

        /**
         * number is the declaration position and description the constant name, so str is the only
         * source of the longer label, for example "625i/PAL".
         */
        override val number: Int
            get() = ordinal
        override val description: String
            get() = name
    }

    /**
     * Uses the same number scheme as the standard enum, so OddField is number 2 and reordering
     * constants changes every number after it.
     */
    enum class ScopeTriggerVideoSync(val str: String) : DescriptionNumber {
        AllLine("All Lines"),
        AllField("All Fields"),
        OddField("Odd Field"),
        EvenField("Even Field"),
        LineNumber("Line NO.");

        override val number: Int
            get() = ordinal

        override val description: String
            get() = name
    }
}
