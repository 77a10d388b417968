/*
 * Closed set of requests: three parameterless objects, GetAltData with a single index, and three
 * requests that each name an alternative by an item index plus an alternative index.
 */
package home.top.autoMotive

sealed interface AutoMotiveIntent {
    object GetTabData : AutoMotiveIntent
    object GetMotiveItemData : AutoMotiveIntent

    data class GetAltData(
        val index: Int
    ) : AutoMotiveIntent

    object GetItemsPerLine : AutoMotiveIntent


    data class GetChannelSelect(
        val itemIndex: Int,
        val altIndex: Int,
    ) : AutoMotiveIntent

    data class GetGuideText(
        val itemIndex: Int,
        val altIndex: Int,
    ) : AutoMotiveIntent

    data class Execute(
        val itemIndex: Int,
        val altIndex: Int,
    ) : AutoMotiveIntent
}
