/*
 * Serializable group of items, stored under "group_id"; itemsPerLine defaults to five.
 */
package com.brinodex.vds.launch.automotive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Group(
    @SerialName(value = "group_id")
    val id: String,
    val itemsPerLine: Int = 5,
    val items: MutableList<Item> = ArrayList()
)
