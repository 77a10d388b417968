package home.top.menu.display

/**
 * The Display tab's pages; the ordinal is the stored page index.
 */
enum class DisplayType {
    COMMON,
    GRATICULE
}
