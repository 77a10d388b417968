/*
 * Serializable item, stored under "item_id", with a mutable list of alternative thumbnail strings.
 */
package com.brinodex.vds.launch.automotive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Item(
    @SerialName(value = "item_id")
    val id: String,
    val alternativeThumbs: MutableList<String> = ArrayList()
) {
    val isSingle get() = (alternativeThumbs.size == 1)
    /**
     * isSingle is checked first, so index 0 exists before it is compared with id.
     */
    fun sameNameSingle() = isSingle && alternativeThumbs[0] == id
}
