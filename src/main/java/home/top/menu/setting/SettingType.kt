package home.top.menu.setting

/**
 * The Setting tab's pages; the ordinal is the stored page index (TopView opens DEPTH with 0, the
 * bottom bar's save button USER_DEFINED with 3).
 */
enum class SettingType {
    DEPTH,
    FACTORY_RESET,
    SELF_ADJUST,
    USER_DEFINED
}
