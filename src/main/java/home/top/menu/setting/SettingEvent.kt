/*
 * Closed set of setting events: a factory-setting toggle, and a self-adjust toggle with a progress
 * value.
 */
package home.top.menu.setting

sealed class SettingEvent
{
    data class UpdateFactorySetting(
        val enable: Boolean,
    ) : SettingEvent()

    data class UpdateSelfAdjust(
        val enable: Boolean,
        val progress: Int,
    ) : SettingEvent()

}
