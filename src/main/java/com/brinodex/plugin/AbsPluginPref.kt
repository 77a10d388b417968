package com.brinodex.plugin

import com.brinodex.util.funcitonal.Function

/**
 * A plugin preference that can be saved as JSON and rebuilt from it.
 */
interface AbsPluginPref :IPluginPreference{
    /**
     * 将此 Pref 转为 json 以便保存
     */
    fun toJson():String
    /**
     * 用于重建对象，需要使用 json 的构造方案
     */
    fun builder():Function<String,AbsPluginPref>
}
