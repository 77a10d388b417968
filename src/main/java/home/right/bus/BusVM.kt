package home.right.bus

import base.BaseViewModel
import base.ISubscriber
import com.brinodex.appstore.utils.SharedFlowEvents
import com.brinodex.appstore.utils.setEvent
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.DecodeCanBaudList
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.decode.DecodeChangeType
import com.brinodex.instr.scope.decode.DecodeLinBaudList
import com.brinodex.instr.scope.decode.LINWhen
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import home.custom.radixKeyboard.radixDisplayFormat
import home.right.trigger.TriggerModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * View model of one decode bus (S1 or S2): bus type, source, idle level or signal, baud rate,
 * the LIN/CAN trigger conditions and the decode switch. Every Save intent writes the DecodeModel
 * property of the same name and answers with the matching event.
 */
class BusVM(
    private val decodeModel: DecodeModel,
    private val triggerModel: TriggerModel,
) : BaseViewModel() {

    private val _viewEvents: MutableSharedFlow<List<BusEvent>> = SharedFlowEvents()
    val viewEvents: SharedFlow<List<BusEvent>> = _viewEvents.asSharedFlow()

    val number: Int get() = decodeModel.number
    val busType: BusType get() = decodeModel.type
    val CANSType: CANSType get() = decodeModel.CANSType
    val LINWhen: LINWhen get() = decodeModel.LINWhen
    val canWhen: CANWhen get() = decodeModel.canWhen
    val cANDLC: String get() = decodeModel.CANDLC
    val cANData: String get() = decodeModel.CANData
    val linIdMax: String get() = decodeModel.linIdMax
    val linBaudRange: LongRange get() = decodeModel.linBaudRange
    val canBaudRange: LongRange get() = decodeModel.canBaudRange

    /** Hex digits of a LIN frame ID (6 bits). */
    val linIdMaxLength: Int get() = linIdMax.length

    /** Hex digits of the LIN data, two per data byte of the data length (eight bytes while none is set). */
    val linDataMaxLength: Int
        get() = (decodeModel.LINDLC.toIntOrNull()?.takeIf { it > 0 } ?: LIN_DATA_BYTES_MAX) * 2

    init {
        decodeModel.registerSubscriber(object : ISubscriber<DecodeChangeEvent> {
            override fun notify(type: DecodeChangeEvent) {
                // The decode model reports the changes of both buses.
                if (type.decode.number != number) return
                when (type.type) {
                    DecodeChangeType.Switch -> emit(BusEvent.UpdateSwitch(decodeModel.switch, number))
                    DecodeChangeType.All -> {
                        onDispatch(BusIntent.Init)
                        emit(BusEvent.UpdateSwitch(decodeModel.switch, number))
                    }
                    else -> {}
                }
            }
        })
    }

    fun onDispatch(intent: BusIntent) {
        when (intent) {
            BusIntent.Init -> if (decodeModel.type == BusType.LIN) {
                onDispatch(BusIntent.InitLin)
            } else {
                onDispatch(BusIntent.InitCan)
            }
            is BusIntent.SaveBusType -> decodeModel.type = intent.busType

            BusIntent.InitLin -> {
                emit(
                    BusEvent.InitLin(
                        decodeModel.LINSource,
                        decodeModel.LINSType,
                        decodeModel.LINBaud.index,
                        decodeModel.linBaudValue
                    )
                )
                emitLinWhen()
            }
            is BusIntent.SaveLinSource -> {
                decodeModel.LINSource = intent.linSource
                emit(BusEvent.UpdateLinSource(intent.linSource))
            }
            is BusIntent.SaveLinSType -> {
                decodeModel.LINSType = intent.lINSType
                emit(BusEvent.UpdateLinSType(intent.lINSType))
            }
            is BusIntent.SaveLinBaudRate -> {
                val i = intent.linBaudRate
                decodeModel.LINBaud = if (i in DecodeLinBaudList.values().indices) {
                    BaudConfig(DecodeLinBaudList.values()[i].value, BaudType.Common, i)
                } else {
                    // The user-defined entry starts from the rate in use.
                    BaudConfig(decodeModel.linBaudValue, BaudType.Custom, LIN_USER_BAUD_INDEX)
                }
                emit(BusEvent.UpdateLinBaudRate(decodeModel.LINBaud.index, decodeModel.linBaudValue))
            }
            is BusIntent.SaveLinWhen -> {
                decodeModel.LINWhen = intent.linWhen
                emitLinWhen()
            }
            is BusIntent.SaveLinID -> {
                decodeModel.LINID = intent.linID
                emit(BusEvent.UpdateLINID(intent.linID))
            }
            is BusIntent.SaveLinIDAndDataID -> {
                decodeModel.LINIdAndDataID = intent.linIdAndDataID
                emit(BusEvent.UpdateLinIDAndDataID(intent.linIdAndDataID))
            }
            is BusIntent.SaveLinData -> {
                decodeModel.LINData = intent.linData
                emit(BusEvent.UpdateLINData(radixDisplayFormat(intent.linData)))
            }

            BusIntent.InitCan -> {
                emit(
                    BusEvent.InitCan(
                        decodeModel.CANSource,
                        decodeModel.CANSType,
                        decodeModel.CANBaud.index,
                        decodeModel.canBaudValue
                    )
                )
                emit(BusEvent.UpdateCanWhen(decodeModel.canWhen, canIdFor(decodeModel.canWhen)))
            }
            is BusIntent.SaveCanSource -> {
                decodeModel.CANSource = intent.canSource
                emit(BusEvent.UpdateCanSource(intent.canSource))
            }
            is BusIntent.SaveCanSType -> {
                decodeModel.CANSType = intent.cANSType
                emit(BusEvent.UpdateCanSType(intent.cANSType))
            }
            is BusIntent.SaveCanBaudRate -> {
                val i = intent.canBaudRate
                decodeModel.CANBaud = if (i in DecodeCanBaudList.values().indices) {
                    BaudConfig(DecodeCanBaudList.values()[i].value, BaudType.Common, i)
                } else {
                    BaudConfig(decodeModel.canBaudValue, BaudType.Custom, CAN_USER_BAUD_INDEX)
                }
                emit(BusEvent.UpdateCanBaudRate(decodeModel.CANBaud.index, decodeModel.canBaudValue))
            }
            is BusIntent.SaveCanWhen -> {
                decodeModel.canWhen = intent.canWhen
                emit(BusEvent.UpdateCanWhen(intent.canWhen, canIdFor(intent.canWhen)))
            }
            is BusIntent.SaveCanRemoteID -> {
                decodeModel.CANRemoteID = intent.canRemoteID
                emit(BusEvent.UpdateCanIdAndDataID(radixDisplayFormat(intent.canRemoteID)))
            }
            is BusIntent.SaveCanDataID -> {
                decodeModel.CANDataID = intent.canDataID
                emit(BusEvent.UpdateCanIdAndDataID(radixDisplayFormat(intent.canDataID)))
            }
            is BusIntent.SaveCanRAndDID -> {
                decodeModel.CANRAndDID = intent.canRAndDID
                emit(BusEvent.UpdateCanIdAndDataID(radixDisplayFormat(intent.canRAndDID)))
            }
            is BusIntent.SaveCanIdAndDataID -> {
                decodeModel.CANIdAndDataID = intent.canIdAndDataID
                emit(BusEvent.UpdateCanIdAndDataID(radixDisplayFormat(intent.canIdAndDataID)))
            }
            is BusIntent.SaveCanDlc -> decodeModel.CANDLC = intent.canDlc
            is BusIntent.SaveCanData -> decodeModel.CANData = intent.canData

            is BusIntent.SetSwitch -> {
                decodeModel.switch = intent.switch
                emit(BusEvent.UpdateSwitch(decodeModel.switch, number))
            }
            BusIntent.GetSwitch -> emit(BusEvent.UpdateSwitch(decodeModel.switch, number))
        }
    }

    /** Same as dispatching [BusIntent.SetSwitch]. */
    fun setSwitch(on: Boolean) = onDispatch(BusIntent.SetSwitch(on))

    /** Stores a user-defined LIN baud rate (the "user define" entry of the baud list). */
    fun saveLinBaudValue(value: Long) {
        decodeModel.LINBaud = BaudConfig(value, BaudType.Custom, LIN_USER_BAUD_INDEX)
    }

    /** Stores a user-defined CAN baud rate (the "user define" entry of the baud list). */
    fun saveCanBaudValue(value: Long) {
        decodeModel.CANBaud = BaudConfig(value, BaudType.Custom, CAN_USER_BAUD_INDEX)
    }

    /**
     * Formats a hex entry for display: spaces dropped, cut or left-padded with zeros to [maxLength]
     * digits, then grouped in byte pairs ("1A2" with 4 gives "01 A2").
     */
    fun textFormat(value: String, maxLength: Int): String {
        val digits = value.replace(" ", "").take(maxLength).padStart(maxLength, '0')
        return radixDisplayFormat(digits)
    }

    /**
     * After a LIN "ID and data" ID is saved: the data length follows the ID range of LIN 1.x
     * (0x00-0x1F two bytes, 0x20-0x2F four, 0x30-0x3F eight); the data is cut or padded to it.
     */
    fun updateDlcAndData(id: String) {
        val idValue = id.replace(" ", "").toIntOrNull(16) ?: 0
        val bytes = when {
            idValue < 0x20 -> 2
            idValue < 0x30 -> 4
            else -> 8
        }
        decodeModel.LINDLC = bytes.toString()
        val data = textFormat(decodeModel.LINData, bytes * 2)
        decodeModel.LINData = data.replace(" ", "")
        emit(BusEvent.UpdateLINData(data))
    }

    private fun emitLinWhen() {
        val id = if (decodeModel.LINWhen == com.brinodex.instr.scope.decode.LINWhen.IDAndData) decodeModel.LINIdAndDataID else decodeModel.LINID
        emit(BusEvent.UpdateLinWhen(decodeModel.LINWhen, id, radixDisplayFormat(decodeModel.LINData)))
    }

    private fun canIdFor(w: CANWhen): String = radixDisplayFormat(
        when (w) {
            CANWhen.RemoteID -> decodeModel.CANRemoteID
            CANWhen.DataID -> decodeModel.CANDataID
            CANWhen.RAndDID -> decodeModel.CANRAndDID
            CANWhen.IDAndData -> decodeModel.CANIdAndDataID
            else -> ""
        }
    )

    private fun emit(event: BusEvent) {
        coroutineScope.launch(Dispatchers.Main) {
            _viewEvents.setEvent(event)
        }
    }

    companion object {
        /** Index of the "user define" button in the LIN baud list (2.4k, 9.6k, 19.2k, user). */
        const val LIN_USER_BAUD_INDEX = 3

        /** Index of the "user define" button in the CAN baud list (50k … 1M, user). */
        const val CAN_USER_BAUD_INDEX = 9

        private const val LIN_DATA_BYTES_MAX = 8
    }
}
