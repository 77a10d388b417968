/*
 * Holds each channel's display flag, vertical pixel offset, bus data and bus type for S1 and S2;
 * defaults hide both.
 */
package home.draw.waveformscope.painter.bus

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.vds.domain.BusData

data class BusDataPainterConfig(
     val s1Display: Boolean = false,
     val s1Offset: Int = 250,
     val s1Data: BusData = BusData(),
     val s1Type: BusType = BusType.LIN,
     val s2Display: Boolean = false,
     val s2Offset: Int = 250,
     val s2Data: BusData = BusData(),
     val s2Type: BusType = BusType.LIN,
)
