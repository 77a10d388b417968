package home.top.menu

/**
 * The menu popup's tabs; the ordinal is the stored tab index.
 */
internal enum class MenuType {
    MEASURE,

    SAVE,

    /**
     * 显示
     */
    DISPLAY,

    SETTING,

    ABOUT
}
