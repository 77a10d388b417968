package home.right.reference

import com.brinodex.plugin.reference.ReferenceIndexInfo

/**
 * 参考波形界面，用户意图
 */
sealed interface ReferenceIntent {
    
    /**
     * 获取已拥有的索引列表
     */
    object GetRefIndexList : ReferenceIntent
    
    /**
     * 保存参考波形数据的绑定信息
     */
    data class SetBindData(val chNum: Int, val indexInfo: ReferenceIndexInfo) : ReferenceIntent
    
    /**
     * 获取保存参考波形数据的绑定信息
     */
    object GetBindData : ReferenceIntent
    
    /**
     * 根据通道号值设置通道开关状态
     */
    data class SetChannelSwitch(val switch: Boolean, val chNum: Int) : ReferenceIntent
    
    /**
     * 获取所有通道开关状态
     */
    object GetChannelSwitch : ReferenceIntent
    
    /**
     * 设置参考波形开关
     */
    data class SetRefSwitch(val switch: Boolean) : ReferenceIntent
    
    /**
     * 获取参考波形开关
     */
    object GetRefSwitch : ReferenceIntent
    
    /**
     * 获取是否有任何一个开着的通道
     */
    object GetHasChannelSwitch : ReferenceIntent
    
    /**
     * 获取选中索引的波形数据的垂直档位标签
     */
    object GetChannelVerScaleLabel : ReferenceIntent
    
    /**
     * 获取选中索引的波形数据的水平档位标签
     */
    object GetChannelHorScaleLabel : ReferenceIntent
    
    /**
     * 运行参考波形，波形垂直扩大
     */
    object refExpandVertical : ReferenceIntent
    
    /**
     * 运行参考波形，波形垂直收拢
     */
    object refConvergeVertical : ReferenceIntent
}
