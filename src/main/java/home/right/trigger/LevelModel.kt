/*
 * Closed set of level cases, so a when over them needs no else branch.
 */
package home.right.trigger

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType

sealed class LevelModel {
    class DecodeS1(val busType: BusType, val cansType: CANSType): LevelModel()
    class DecodeS2(val busType: BusType, val cansType: CANSType): LevelModel()
    /**
     * Carries no data, so one shared instance serves every use.
     */
    object Trigger : LevelModel()
}
