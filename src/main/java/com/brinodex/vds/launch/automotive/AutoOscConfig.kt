/*
 * Holds a serializable configuration: an ordered list of Group entries, a flat map of Alternative
 * entries keyed by string, and two descriptive text fields.
 */
package com.brinodex.vds.launch.automotive

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing keys; kotlinx.serialization also
 * skips default-valued fields when encoding unless encodeDefaults is set.
 */
@Serializable
data class AutoOscConfig(
    val alternatives_comment: String = "all_alternatives包含了所以的配置，它不按照界面菜单层级来分类，而是通过键值对方式扁平存储。Alternative对应每种配置。CommonConfig对应配置中的通用部分，如开启的通道数、时基档位、水平位置、存储深度。ChannelConfigs对应配置中的相关通道部分。其中各级的id都必须是全局唯一标识，用于定位多国语言的文本，guideText用于定位提示语的文本，新增时要先查找下不会和已有的重复。xxx.properties是对应的语言文件，配置文件里面的文字信息，要到这里面去找对应的，用文本打开即可，通过键值对的方式指明显示用的文本，不同语言有不同的后缀，比如auto_motive_lang.properties，auto_motive_lang_en.properties， auto_motive_lang_zh_CN.properties。",
    val groups_comment: String = "groups按照界面菜单层级来管理所有alternatives。Group对应不同的分页，items为当前页面的所有按钮的集合，itemsPerLine用来限定每行多少个按钮，默认是5个。Item对应每个按钮，其中alternatives对应按钮可能包含的不同配置。",
    val groups: MutableList<Group> = mutableListOf(),
    val all_alternatives: MutableMap<String, Alternative> = mutableMapOf(),
)
