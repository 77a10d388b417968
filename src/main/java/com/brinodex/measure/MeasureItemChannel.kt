package com.brinodex.measure

import com.brinodex.measure.result.MeasureTypeChannel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class MeasureItemChannel(
    val channel: Int,
    val enumName:String
) : MeasureItem() {

    // Looked up from enumName; not part of the serialized form
    @Transient
    val type = MeasureTypeChannel.all.find {
        // Throws NullPointerException at construction or decoding when no MeasureTypeChannel has
        // this enumName.
        it.enumName == enumName
    }!!

    constructor(channel: Int, type: MeasureTypeChannel) : this(channel, type.enumName)

}
