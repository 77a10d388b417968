/*
 * Top-level scope interface that groups the acquisition, channels, trigger, storage and decode
 * modules under one options object. State changes and fetched data reach callers through typed
 * subscribe methods, and each returns a Subscription used to cancel it. Data transfer, syncAll and
 * calculateAutoDepth have default bodies, so an implementation only overrides what it supports. By
 * default syncAll does nothing and calculateAutoDepth supplies DeepLen.L10K whatever the settings.
 * getInfoVersion returns "V1.0" unless overridden.
 */
package com.brinodex.instr.scope.lite

import com.brinodex.instr.IModule
import com.brinodex.instr.Instr
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.BusFramesEvent
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.DeepLen
import com.brinodex.instr.scope.IScopeChannelsGroup
import com.brinodex.instr.scope.IScopeStorage
import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.ParallelReceiver
import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ScopeStorageChangeEvent
import com.brinodex.instr.scope.SerialReceiver
import com.brinodex.instr.scope.Subscription
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.funcitonal.Supplier

/**
 * Combines the module, instrument and scope utility contracts, so an implementation must satisfy
 * all three.
 */
interface IScopeLite : IModule, Instr, IScopeUtil {
    /**
     * 获取SCPI版本号之外的信息版本
     */
    fun getInfoVersion() = "V1.0"

    /**
     * Shared scope options, also reached by each channel through its own options property.
     */
    val options: ScopeOption

    /**
     * 取样
     */
    val acquisition: IScopeAcquisitionLite

    /**
     * 通道
     *
     *
     * 通道区分模拟和数字
     */
    val channels: IScopeChannelsGroup<IScopeChannelLite>

    /**
     * 触发
     */
    val trigger: IScopeTriggerLite

    /**
     * 存储
     *
     *
     * 存储分波形存储和屏幕存储
     */
    val storage: IScopeStorage

    /**
     * 解码
     *
     *
     * UI显示相关
     */
    val decode: IScopeDecode

    /**
     * 取样和运行状态变更事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeAcquisitionChanged(callback: Consumer<AcquisitionChangeEvent>): Subscription

    /**
     * 通道变更事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeChannelChanged(callback: Consumer<ChannelChangeEvent>): Subscription

    /**
     * 触发变更事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeTriggerChanged(callback: Consumer<TriggerChangeEvent>): Subscription

    /**
     * 波形获取后事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeWaveformFetched(callback: Consumer<WaveFormGroupEvent>): Subscription

    /**
     * 总线获取后事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeBusFetched(callback: Consumer<BusFramesEvent>): Subscription

    /**
     * 存储变更事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeStorageChanged(callback: Consumer<ScopeStorageChangeEvent>): Subscription

    /**
     * 解码变更事件的订阅
     *
     * @param callback 事件回调
     * @return 取消订阅参数
     */
    fun subscribeDecodeChanged(callback: Consumer<DecodeChangeEvent>): Subscription

    /**
     * By default does nothing and never calls the receiver, so callers get no deep-store data from
     * an implementation that does not override it.
     */
    fun serialGetDeepStoreData(serialReceiver: SerialReceiver) {}
    /**
     * Parallel form of the deep-store transfer; the default is likewise empty.
     */
    fun parallelGetDeepStoreData(parallelReceiver: ParallelReceiver) {}

    /**
     * By default does nothing, so no screen-save data reaches the receiver unless an
     * implementation overrides it.
     */
    fun serialGetScreenSaveData(serialReceiver: SaveSerialReceiver) {}


    /**
     * 同步所有设备参数
     *
     */
    fun syncAll(): Unit {}

    /**
     * 自动计算合适的深度
     *
     * @return 合适的 [DeepLen] supplier
     */
    fun calculateAutoDepth(): Supplier<DeepLen> = Supplier { DeepLen.L10K }
}
