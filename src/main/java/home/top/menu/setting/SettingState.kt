/*
 * Sealed state with a single variant carrying an updated UserDepth, so `when` over it can be
 * exhaustive.
 */
package home.top.menu.setting

sealed class SettingState
{
    data class UpdateDepth(val userDepth: UserDepth) : SettingState()

}
