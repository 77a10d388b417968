/*
 * Closed set of setting intents: request the depth, carry a UserDepth, factory reset, and
 * self-adjust.
 */
package home.top.menu.setting

sealed interface SettingIntent
{
    object GetDepth : SettingIntent

    data class Depth(
        val userDepth: UserDepth,
    ) : SettingIntent

    object FactoryReset : SettingIntent

    object SelfAdjust : SettingIntent

}
