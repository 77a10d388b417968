package home.top.menu

/**
 * Private at top level, so only this file can use these entries.
 */
private enum class MenuType {
    MEASURE,

    SAVE,

    /**
     * 显示
     */
    DISPLAY,

    SETTING,

    ABOUT
}
