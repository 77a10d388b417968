package home.top.menu.measure

import home.draw.widget.ChannelType
import kotlinx.coroutines.flow.Flow

/**
 * Requests that reach the Measure tab from outside it: a source index chosen elsewhere
 * (checkChannel, an index into the measurable channels) and a new list of measurable channels.
 */
class MeasureIntents(
    val checkChannel: Flow<Int>,
    val displayChannel: Flow<List<ChannelType>>
)
