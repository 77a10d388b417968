/*
 * Converts nanosecond counts into a display value, unit and ruler step, and parses unit-suffixed
 * text back into nanoseconds. getValueFromNS picks the largest of s, ms, us or ns the count
 * reaches, rounds to two decimals, then chooses a step of 1, 10 or 100. getNSFromValue reverses
 * that scaling. Every member sits in the companion or the mutable ScaleValue holder, so no
 * instance is needed.
 */
package home.custom.scaleruler

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class TopUtilScale() {
    /**
     * value is expressed in itemUnit, and itemValue is the step paired with it.
     */
    data class ScaleValue(var itemUnit: String = "", var itemValue: Double = 0.0, var value:Double = 0.0)
    companion object{
        const val TIME_MIN_INTERVAL = 8
        const val TIME_MS2NS = 1000L*1000
        const val TIME_US2NS = 1000L
        const val TIME_S2NS = 1000L*1000*1000
        /**
         * The three arrays have eight entries each and are read together by index.
         */
        val LARGE_ITEM_VALUES = doubleArrayOf(100.0, 1.0, 10.0, 100.0, 1.0, 10.0, 100.0, 1.0)
        val LARGE_ITEM_UNITS = arrayOf("ns", "us", "us", "us", "ms", "ms", "ms", "s")
        val LARGE_ITEM_NSS = longArrayOf(100, 100000, 1000000, 10000000, 100000000, 1000000000, 10000000000, 100000000000)
        fun getValueFromNS(ns: Long):ScaleValue{
            val df = DecimalFormat("###0.00", DecimalFormatSymbols(Locale.CHINA))
            // Integer division: 1_500_000_000 / TIME_S2NS = 1, so seconds win with value 1.5, and
            // the step is always 1.0 here.
            if (ns/ TIME_S2NS>=1){
                val regulatedValue = df.format(ns * 1.0 / TIME_S2NS).toDouble()
                return ScaleValue("s", 1.0, regulatedValue)
            }else if (ns/ TIME_MS2NS>=1){
                val regulatedValue = df.format(ns * 1.0 / TIME_MS2NS).toDouble()
                // Rounding runs first: 99_996_000 ns formats as 100.00 ms, so the step is 100;
                // 45_000_000 ns gives 45.0 ms and a step of 10.
                if (regulatedValue/100>=1){
                    return ScaleValue("ms", 100.0, regulatedValue)
                }else if (regulatedValue/10>=1){
                    return ScaleValue("ms", 10.0, regulatedValue)
                }else{
                    return ScaleValue("ms", 1.0, regulatedValue)
                }
            }else if (ns/ TIME_US2NS>=1){
                val regulatedValue = df.format(ns * 1.0 / TIME_US2NS).toDouble()
                if (regulatedValue/100>=1){
                    return ScaleValue("us", 100.0, regulatedValue)
                }else if (regulatedValue/10>=1){
                    return ScaleValue("us", 10.0, regulatedValue)
                }else{
                    return ScaleValue("us", 1.0, regulatedValue)
                }
            }else{
                // Counts below 1000, including zero and negative ones, stay in ns and always get a
                // step of 100.
                val regulatedValue = df.format(ns * 1.0).toDouble()
                return ScaleValue("ns", 100.0, regulatedValue)
            }
        }
        /**
         * "1.5ms" gives 1_500_000. Text with no unit suffix counts as seconds, so "2" gives
         * 2_000_000_000. Fractions below 1 ns are truncated by toLong.
         */
        fun getNSFromValue(text:String):Long{
            var regulatedValue = 0L
            // Empty text returns 0 at once.
            if (text.length==0){
                return 0L
            }
            try {
                var temp = text.lowercase()
                // "ns", "us" and "ms" all end in "s", so they must be tested before the bare
                // seconds fallback.
                if (temp.endsWith("ns")) {
                    regulatedValue = (temp.replace("ns", "").toDouble() * 1.0).toLong()
                } else if (temp.endsWith("us")) {
                    regulatedValue = (temp.replace("us", "").toDouble() * TIME_US2NS).toLong()
                } else if (temp.endsWith("ms")) {
                    regulatedValue = (temp.replace("ms", "").toDouble() * TIME_MS2NS).toLong()
                } else {
                    regulatedValue =
                        (temp.replace("s", "").toDouble() * TIME_S2NS).toLong()
                }
            }catch (e:Exception){
                // Unparseable text such as "abc" yields 0 instead of throwing.
                regulatedValue = 0L
            }
            return regulatedValue
        }

        const val UNIT_NS = "ns"
        const val UNIT_US = "us"
        const val UNIT_MS = "ms"
        const val UNIT_S = "s"
        const val TIME_COMMON_MIN: Long = 200
        const val TIME_COMMON_MAX = 10_000_000_000
        // 通用刻度标尺
        const val ACTION_SCALE_FINISH = 0
        /**
         * The sign gives the direction; magnitude 1 marks LARGE, 2 SMALL, and 0 ends the scale
         * action.
         */
        const val ACTION_SCALE_LARGE_LEFT = -1
        const val ACTION_SCALE_LARGE_RIGHT = 1
        const val ACTION_SCALE_SMALL_LEFT = -2
        const val ACTION_SCALE_SMALL_RIGHT = 2
        // 以下是默认最小最大时间间隔刻度
        const val TIME_LOGIC_MIN: Long = 8
        const val TIME_NEDGE_MIN: Long = 8
        const val TIME_SLOPE_MIN: Long = 8
        const val TIME_PULSEWIDTH_MIN: Long = 8
        const val TIME_RUNT_MIN: Long = 8
        const val TIME_TIMEOUT_MIN: Long = 8
        const val DEFAULT_MIN_TIME: Long = 8
        const val TIME_LOGIC_MAX = 10_000_000_000
        const val TIME_NEDGE_MAX = 10_000_000_000
        const val TIME_SLOPE_MAX = 10_000_000_000
        const val TIME_PULSEWIDTH_MAX = 10_000_000_000
        const val TIME_RUNT_MAX = 10_000_000_000
        const val TIME_TIMEOUT_MAX = 10_000_000_000
        const val DEFAULT_MAX_TIME = 10_000_000_000
    }
}
