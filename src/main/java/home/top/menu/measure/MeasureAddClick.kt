/*
 * Handles a tap on a measurement item. The tapped index is looked up through measureTypeResList
 * and measureTypeResMap to get a MeasureTypeAll case. That case either appends a
 * MeasureItemChannel for the selected channel to selectList, or stores the channel in the delay or
 * phase view model and opens the matching dialog. measureViewItemClick wraps an existing view
 * model in lazyOf and runs the click immediately.
 */
package home.top.menu.measure

import androidx.compose.runtime.MutableState

import com.brinodex.measure.MeasureItem
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.util.firstKey

import home.draw.widget.ChannelType

class MeasureAddClick(
    private val index: Int,
    private val clickDelayDialogType: (isOpen: Boolean, type: ChannelType) -> Unit,
    private val clickPhaseDialogType: (isOpen: Boolean, type: ChannelType) -> Unit,
    private val selectList: MutableState<List<MeasureItem>>,
    private val vmDelegate: Lazy<MainMenuMeasureVM>,
    private val selectedChannel: MutableState<ChannelType?>
) : Function0<Unit> {

    override fun invoke() {
        // The click does nothing unless canAddToList accepts the current list and the view model
        // has at least one display channel.
        if (canAddToList(selectList)) {
            if (vmDelegate.value.displayChannels.isNotEmpty()) {
                //添加子测量项
                when (val type: MeasureTypeAll? = measureTypeResMap.firstKey(measureTypeResList[index])) {
                    is MeasureTypeAll.ChannelT -> {
                        // selectedChannel must be non-null in every branch, because each !! throws
                        // otherwise.
                        val data = MeasureItemChannel(selectedChannel.value!!.ordinal, type.type)
                        addSelectData(selectList, vmDelegate, data)
                    }

                    is MeasureTypeAll.Delay -> {
                        // Only channels whose ordinal is below 5 open the dialog; any other
                        // channel leaves the click without effect.
                        if (selectedChannel.value!!.ordinal < 5) {
                            vmDelegate.value.measureDelayVM.delayCH1 =
                                selectedChannel.value!!.ordinal
                            clickDelayDialogType(true, selectedChannel.value!!)
                        }
                    }

                    is MeasureTypeAll.Phase -> {
                        if (selectedChannel.value!!.ordinal < 5) {
                            vmDelegate.value.measurePhaseVM.phaseCH1 =
                                selectedChannel.value!!.ordinal
                            clickPhaseDialogType(true, selectedChannel.value!!)
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}

/**
 * A tap on the item grid of the Measure tab, as MeasureView calls it.
 */
fun measureViewItemClick(
    index: Int,
    clickDelayDialogType: (isOpen: Boolean, type: ChannelType) -> Unit,
    clickPhaseDialogType: (isOpen: Boolean, type: ChannelType) -> Unit,
    selectList: MutableState<List<MeasureItem>>,
    vm: MainMenuMeasureVM,
    selectedChannel: MutableState<ChannelType?>
) = MeasureAddClick(index, clickDelayDialogType, clickPhaseDialogType, selectList, lazyOf(vm), selectedChannel)()
