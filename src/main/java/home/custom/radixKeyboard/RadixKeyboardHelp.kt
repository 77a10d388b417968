/*
 * Formats digit strings typed on the numeric keyboard and converts baud values between longs and
 * unit-scaled text. clickNum appends digits up to maxLength, and formatText strips spaces with
 * removeFormat and regroups the digits through radixDisplayFormat. initSpanCount keeps a
 * file-level count of spaces.
 */
package home.custom.radixKeyboard

//点的数量
private var spanCount = 0

/**
 * 初始化点数量
 */
fun initSpanCount(displayText: String) {
    // The substring spans the whole text, so spanCount becomes its total number of spaces, e.g. "1
    // 23 45" gives 2.
    val cursorIndex = displayText.length
    val str = displayText.substring(
        0,
        cursorIndex
    )
    spanCount = countStr(str, " ")
}

/**
 * 动态格式化数据为 加千分符
 */
fun formatText(
    displayText: String
): String {
    var showText = displayText
    val cursorIndex = showText.length
    // 未保存的数值 去掉点
    var saveValue = showText
    // Stripping before regrouping ignores where the old separators were, e.g. "123 4" returns "12
    // 34".
    saveValue = removeFormat(
        saveValue,
    )
    saveValue = radixDisplayFormat(saveValue)
    showText = showText.replaceRange(
        0,
        showText.length,
        saveValue
    )
    val str: String
    str = if (cursorIndex > saveValue.length) {
        saveValue.substring(
            0,
            saveValue.length
        )
    } else {
        saveValue.substring(
            0,
            cursorIndex
        )
    }
    var replaceSpanNum = 0
    val num = countStr(str, " ")
    if (num != spanCount) {
        replaceSpanNum = num - spanCount
    }

    return showText
}

/**
 * 计算字符串中 某个字符 的个数
 */
fun countStr(
    str1: String,
    str2: String
): Int {
    // Each search resumes after the previous match, so matches never overlap: "aaa" with "aa"
    // gives 1.
    var count = 0
    var str = str1
    while (str.indexOf(str2) != -1) {
        count++
        str = str.substring(
            str.indexOf(str2) + str2.length
        )
    }
    return count
}

/**
 * 点击数字
 */
fun clickNum(
    displayText: String,
    rkd: RadixKeyboardData,
    num: String
): String {
    var displayText = displayText
    val textLength = removeFormat(displayText).length
    // Only existing digits count, not separators: with maxLength 4, "12 34" rejects further input.
    if (textLength < rkd.maxLength) {
        displayText += num
    }
    return displayText
}

fun radixDisplayFormat(valueStr: String, thousandsSeparator: Char = ' '): String {
    val sb = StringBuilder(valueStr)
    // 反转字符串
    sb.reverse()
    // Inserting at index 2 and stepping by 3 groups digits in pairs from the right, so "12345"
    // becomes "1 23 45"; two or fewer digits stay unchanged.
    var i = 2
    var count = 0
    while (i < sb.length) {
        sb.insert(i, thousandsSeparator)
        i += 3
        count++
    }
    sb.reverse()
    return sb.toString()
}

fun removeFormat(valueStr: String): String {
    return valueStr.replace(" ", "")
}

/**
 * The list positions match the unit indexes used by the two conversion functions below.
 */
private val baudUnitList = listOf("b/s", "kb/s", "Mb/s")
fun getBaudUnitList(): List<String> {
    return baudUnitList
}


/**
 * 长整形数值转显示数值
 */
fun valueLToValueStrAndUnitIndex(valueL: Long): Pair<String, Int> {
    // Negative values also fall to the else branch; 115200 becomes "115.2" with index 1.
    return when (valueL) {
        in 0..999 -> {
            valueL.toString() to 0
        }
        in 1000..999999 -> {
            (valueL / 1000.0).toString() to 1
        }
        else -> {
            (valueL / 1000000.0).toString() to 2
        }
    }
}

/**
 * 显示数值转长整形数值
 */
fun valueStrToValueL(valueStr: String, unitIndex: Int): Long {
    // toLong needs whole-number text, e.g. "12" with index 1 gives 12000; unknown indexes scale by
    // 1.
    return when (unitIndex) {
        1 -> {
            valueStr.toLong() * 1000
        }
        2 -> {
            valueStr.toLong() * 1000000
        }
        else -> {
            valueStr.toLong()
        }
    }
}
