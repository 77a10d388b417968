/*
 * Serves one group of the parent's config, chosen by groupIndex. An item index and an alternative
 * index select a key in that item's alternativeThumbs, and the key is looked up in
 * all_alternatives to get channel configs, guide text or an image path. Names shown to the user
 * pass through the parent's resolve.
 */
package home.top.autoMotive

import com.brinodex.vds.launch.automotive.ChannelConfig

/**
 * @param groupIndex 标签页下标
 */
class AutoMotiveItemVM(
    private val autoMotiveVM: AutoMotiveVm, private val groupIndex: Int
) {

    private val resolve = autoMotiveVM.resolve
    /**
     * Both are read once at construction, so a later reassignment of the parent's property is not
     * seen here.
     */
    private val config = autoMotiveVM.config

    /**
     * 最底部菜单的所有信息
     */
    val actuatorsTypes = config.groups[groupIndex].items
        .map {
            // id 对应要显示的名字
            resolve(it.id)
        }

    /**
     * 获得指定下标的 ID
     * @param index 指定项 下标
     */
    fun getItemID(index: Int): String {
        return config.groups[groupIndex].items[index].id
    }


    /**
     * 二级菜单 每种类型的所有种类
     */
    fun getTypeItemList(index: Int): List<String> {
        // Indices are not range-checked, so a bad itemIndex or groupIndex throws an out-of-bounds
        // exception.
        val itemData = config.groups[groupIndex].items[index]
        //判断下一层是不是只有一个项目
        val isSingle = itemData.sameNameSingle()
        return if (isSingle) {
            // Returns empty instead of the single alternative, so callers get no alternatives to
            // list for this item.
            emptyList()
        } else {
            itemData
                .alternativeThumbs
                .map { resolve(it) }
        }
    }

    /**
     * 获取二级菜单 每行显示多少个
     */
    fun getItemsPerLine(): Int {
        return config.groups[groupIndex].itemsPerLine
    }

    /**
     * 获取指定选项在配置中的键
     */
    fun getConfigKey(itemIndex: Int, altIndex: Int): String {
        // Same chain as above with no checks; altIndex must also lie within alternativeThumbs.
        return config.groups[groupIndex]
            .items[itemIndex]
            .alternativeThumbs[altIndex]
    }

    /**
     * 获得指定选项下的 通道选择配置
     */
    fun getChannelSelect(
        itemIndex: Int, altIndex: Int
    ): List<ChannelConfig>? {
        val key = getConfigKey(itemIndex, altIndex)
        // A key absent from all_alternatives yields null instead of throwing.
        return config
            .all_alternatives[key]?.channelConfigs
    }

    /**
     * 获取指定选项的指导文本
     */
    fun getGuideText(itemIndex: Int, altIndex: Int): String? {
        val key = getConfigKey(itemIndex, altIndex)
        // Only guide text that is present goes through resolve; a missing entry or guideText gives
        // null.
        return config
            .all_alternatives[key]?.guideText?.let { resolve(it) }
    }

    /**
     * 获取指定选项的图片路径, 没有则为空字符串
     */
    fun getImageName(itemIndex: Int, altIndex: Int): String {
        return getConfigKey(itemIndex, altIndex).let {
            config.all_alternatives[it]?.imagePath ?: ""
        }
    }

}
