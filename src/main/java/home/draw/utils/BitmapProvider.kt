/*
 * Loads image bitmaps from resources by path and keeps them in one shared map in the companion
 * object, so a later request for the same path returns the stored bitmap.
 */
package home.draw.utils

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource

class BitmapProvider {

    companion object {
        // Loaded bitmaps, keyed by resource path
        private val bitmapMap = HashMap<String, ImageBitmap>()

        fun getBitmap(id: String): ImageBitmap {
            if (bitmapMap.containsKey(id)) {
                return bitmapMap[id]!!
            }
            val value = useResource(id, ::loadImageBitmap)
            bitmapMap[id] = value
            return value
        }
    }
}
