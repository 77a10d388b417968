/*
 * DSL extensions that build an AutoOscConfig: group appends a configured Group, item appends an
 * Item with a group-prefixed id, and alt fills its alternative thumb ids.
 */
package com.brinodex.vds.launch.automotive.make

import com.brinodex.vds.launch.automotive.AutoOscConfig
import com.brinodex.vds.launch.automotive.Group
import com.brinodex.vds.launch.automotive.Item

fun AutoOscConfig.group(id: String, itemsPerLine: Int, cb: Group.() -> Unit) {
    groups += Group(id, itemsPerLine).apply(cb)
}

fun Group.item(id: String, cb: (Item.() -> Unit)? = null) {
    val item = Item("${this.id}.$id")
    // Without a callback the item gets itself as its only alternative thumb
    val func: Item.() -> Unit = cb ?: Item::alt
    items += item.apply(func)
}

fun Group.items(vararg id: String) {
    id.forEach { item(it) }
}

fun Item.alt(vararg id: String) {
    if (id.isEmpty()) {
        alternativeThumbs += this.id
    } else {
        // Ids nest under the item, so alt("x") on item "a.b" adds "a.b.x".
        alternativeThumbs += id.map { "${this.id}.$it" }
    }
}
