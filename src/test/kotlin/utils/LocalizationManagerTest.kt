/*
 * A language without a strings file falls back to English, and Chinese then loads its own text.
 */
package utils

import org.junit.Assert.assertEquals
import org.junit.Test

class LocalizationManagerTest {
    @Test
    fun languageWithoutFileFallsBackToEnglish() {
        LocalizationManager.loadStrings("xx")
        assertEquals("Menu", LocalizationManager.getString("common_menu"))
        LocalizationManager.loadStrings("zh")
        assertEquals("菜单", LocalizationManager.getString("common_menu"))
    }
}
