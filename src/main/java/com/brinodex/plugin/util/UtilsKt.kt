/*
 * Provides helpers for scope waveform handling and saved wave files. A scope's waveform-fetched
 * subscription is wrapped so each event reaches the caller only through an RxSampler, and the
 * returned handle tears down the scope subscription and the sampler together. Saved wave-file
 * channel info is converted into the matching reference data info, one subtype to one subtype.
 */
package com.brinodex.plugin.util

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.Subscription
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.plugin.reference.ReferenceDataInfo
import com.brinodex.plugin.vdsSave.VDSWavFileChannelInfo
import com.brinodex.util.BufferRange
import com.brinodex.util.RxSampler
import com.brinodex.util.funcitonal.Consumer
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 波形文件标识, 从开始算起的8个字节
 */
val wavFileFlag = byteArrayOf(17, 4, 24, 32, 2, 0, 0, 0)

/**
 * Each fetched waveform event goes through one RxSampler shared by the whole subscription, built
 * from samplePeriod_mS (default 400 ms) and scheduler. Unsubscribing also stops the sampler.
 */
fun IScope.sampleSubscribeWaveformFetched(
    callback: Consumer<WaveFormGroupEvent>,
    samplePeriod_mS: Long = 400,
    scheduler: Scheduler = Schedulers.computation()
): Subscription {
    val rxMath = RxSampler(samplePeriod_mS, TimeUnit.MILLISECONDS, scheduler)
    val subscription = this.subscribeWaveformFetched {
        // The callback is never called directly; it runs only as a block handed to exec, so when
        // and how often it fires is up to the sampler.
        rxMath.exec {
            callback.accept(it)
        }
    }
    return object : Subscription {
        override fun unsubscribe() {
            // The scope subscription is dropped first, so no further events are handed to the
            // sampler after it is disposed.
            subscription.unsubscribe()
            rxMath.dispose()
        }
    }
}

fun VDSWavFileChannelInfo.toRefInfo(): ReferenceDataInfo {
    // The when is used as a value with no else branch, so every subtype of the channel info must
    // be listed here or the code does not compile.
    return when (this) {
        is VDSWavFileChannelInfo.FFTChannelInfo -> {
            ReferenceDataInfo.FFTChannelRefDataInfo(
                this.verScaleIndex,
                this.verOffset,
                this.verUnitStr,
                this.horScaleIndex,
                this.offsetTime_pS,
                BufferRange.ScreenRange(this.screenRangeStart, this.screenRangeLength),
                this.verDisplayScaleIndex,
                this.verDisplayOffset,
                this.dataLen
            )
        }
        is VDSWavFileChannelInfo.MathChannelInfo -> {
            ReferenceDataInfo.MathChannelRefDataInfo(
                this.verScaleIndex,
                this.verOffset,
                this.verUnitStr,
                this.horScaleIndex,
                this.offsetTime_pS,
                BufferRange.ScreenRange(this.screenRangeStart, this.screenRangeLength),
                this.verDisplayScaleIndex,
                this.verDisplayOffset,
                this.dataLen
            )
        }
        is VDSWavFileChannelInfo.ScopeChannelInfo -> {
            // Unlike the FFT and math cases, this constructor takes dataLen first and carries unit
            // type, probe index and sample rate instead of a unit string.
            ReferenceDataInfo.ScopeChannelRefDataInfo(
                this.dataLen,
                this.verScaleIndex,
                this.verOffset,
                this.verUnitType,
                this.probeIndex,
                this.horScaleIndex,
                this.offsetTime_pS,
                BufferRange.ScreenRange(this.screenRangeStart, this.screenRangeLength),
                this.sampleRate_MHz,
                this.verDisplayScaleIndex,
                this.verDisplayOffset
            )
        }
    }
}
