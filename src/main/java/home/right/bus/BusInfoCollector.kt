/*
 * Mirrors bus view events from a BusVM into caller-owned Compose state for the LIN and CAN
 * settings, and forwards some of them to the main view model as trigger-level updates. Each Update
 * event writes only its own field. Each Init event sets the bus type and every field for that bus
 * at once. Baud rates arrive as list indices that pick display text from the supplied lists, while
 * raw rate values are formatted into a number plus a unit from getBaudUnitList.
 */
package home.right.bus

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.LINSType

import home.custom.radixKeyboard.getBaudUnitList
import home.custom.radixKeyboard.valueLToValueStrAndUnitIndex
import home.draw.widget.ChannelType

import java.util.ArrayList

import kotlin.Lazy

import unnamed.MainIntent
import unnamed.MainVM

/**
 * Both baud lists must hold display strings at the indices the events carry. Every MutableState is
 * passed in by the caller and is only written here, never read back except bus and canSignal.
 */
internal class BusInfoCollector(
    private val vm: Lazy<BusVM>,
    private val linBaudRateList: ArrayList<String>,
    private val canBaudRateList: ArrayList<String>,
    private val linSource: MutableState<ChannelType>,
    private val level: MutableState<LINSType>,
    private val linBaudRate: MutableState<String>,
    private val userDefineLinBaudRate: MutableState<String>,
    private val bus: MutableState<BusType>,
    private val mainVM: Lazy<MainVM>,
    private val canSource: MutableState<ChannelType>,
    private val canSignal: MutableState<CANSType>,
    private val canBaudRate: MutableState<String>,
    private val userDefineCanBaudRate: MutableState<String>
) {
    suspend fun collect() {
        // Events are handled one at a time in arrival order. Event kinds not matched below fall
        // through to the empty else branch.
        vm.value.viewEvents.collect_new {
            // Indices from events are used directly, so an out-of-range index throws instead of
            // being ignored.
            when (it) {
                is BusEvent.UpdateLinSource ->
                    linSource.value = ChannelType.values()[it.linSource]
                is BusEvent.UpdateLinSType ->
                    level.value = it.lINSType
                is BusEvent.UpdateLinBaudRate -> {
                    // The shown text comes from the list entry, not from the raw linBaudValue
                    // carried by the event.
                    linBaudRate.value =
                        linBaudRateList[it.linBaudRate]
                    // Only index 3 refreshes the user-defined LIN rate text from the event's raw
                    // value.
                    if (it.linBaudRate == 3) {
                        // The raw rate is split into a number string and an index into
                        // getBaudUnitList, and the two are joined with no separator.
                        val (value, unitIndex) =
                            valueLToValueStrAndUnitIndex(it.linBaudValue)
                        userDefineLinBaudRate.value =
                            value + getBaudUnitList()[unitIndex]
                    }
                }
                is BusEvent.InitLin -> {
                    // Set first because the dispatch at the end of this branch reads bus.value.
                    bus.value = BusType.LIN
                    linSource.value = ChannelType.values()[it.linSource]
                    level.value = it.lINSType
                    // An index past the end of linBaudRateList throws here, before the
                    // user-defined text and trigger level are updated.
                    linBaudRate.value = linBaudRateList[it.linBaudRate]
                    // Initialisation always rebuilds the user-defined text, whatever rate index is
                    // selected.
                    val (value, unitIndex) = valueLToValueStrAndUnitIndex(it.linBaudValue)
                    userDefineLinBaudRate.value =
                        value + getBaudUnitList()[unitIndex]
                    // Runs after bus is set, so the trigger level is keyed by "LIN".
                    mainVM.value.onDispatch(MainIntent.UpdateTriggerLevel(bus.value.name))
                }
                is BusEvent.UpdateCanSource ->
                    canSource.value = ChannelType.values()[it.canSource]
                is BusEvent.UpdateCanSType -> {
                    // The dispatch below reads canSignal.value, so this assignment has to come
                    // first.
                    canSignal.value = it.cANSType
                    // A CAN signal change also updates the trigger level, unlike a LIN level
                    // change.
                    mainVM.value.onDispatch(MainIntent.UpdateTriggerLevel(canSignal.value.name))
                }
                is BusEvent.UpdateCanBaudRate -> {
                    // As with LIN, the selected entry text is shown, and the raw canBaudValue is
                    // used only for the user-defined text.
                    canBaudRate.value =
                        canBaudRateList[it.canBaudRate]
                    // Only index 9 refreshes the user-defined CAN rate text.
                    if (it.canBaudRate == 9) {
                        val (value, unitIndex) =
                            valueLToValueStrAndUnitIndex(it.canBaudValue)
                        userDefineCanBaudRate.value =
                            value + getBaudUnitList()[unitIndex]
                    }
                }
                is BusEvent.InitCan -> {
                    // Unlike InitLin, the trigger level dispatched below does not use this bus
                    // value.
                    bus.value = BusType.CAN
                    canSource.value = ChannelType.values()[it.canSource]
                    canSignal.value = it.cANSType
                    canBaudRate.value = canBaudRateList[it.canBaudRate]
                    // Rebuilt on every InitCan, whatever index canBaudRate holds.
                    val (value, unitIndex) = valueLToValueStrAndUnitIndex(it.canBaudValue)
                    userDefineCanBaudRate.value =
                        value + getBaudUnitList()[unitIndex]
                    // Keyed by the view model's CANSType name rather than the event's.
                    mainVM.value.onDispatch(MainIntent.UpdateTriggerLevel(vm.value.CANSType.name))
                }
                else -> {}
            }
        }
    }
}
