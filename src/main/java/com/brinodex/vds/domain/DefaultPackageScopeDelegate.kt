/*
 * Answers package-decoding queries from the live scope state. Channel count, acquisition and
 * navigation scale indices, and offsets are read again on every call, while `options` is captured
 * once at construction. updateAverage returns its input unchanged.
 */
package com.brinodex.vds.domain

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ext.voltGearScale
import com.brinodex.instr.scope.ratioOfVoltScale
import com.brinodex.vds.pkg.PackageScopeDelegate
import com.brinodex.vds.pkg.WaveformData

class DefaultPackageScopeDelegate(private val scope: IScope) :
    PackageScopeDelegate {
    private val options: ScopeOption = scope.options
    override fun getChannelsNumber(): Int {
        return scope.channels.count
    }

    override fun getAcquisitionScaleIndex(): Int {
        return scope.acquisition.scaleIndex
    }

    override fun getAcquisitionOffset(): Long {
        return scope.acquisition.offset
    }

    override fun getAcquisitionOffsetZoom(): Long {
        return scope.acquisition.navigation.offset
    }

    override fun getTimebaseValue(time_scale_index: Int): Double {
        // Divides the millisecond value by 1000 to get seconds.
        return options.timebaseScales[time_scale_index].value_mS / 1000
    }

    /**
     * The millivolt value is divided and truncated to an Int. For example, 2000 mV gives 2 and 500
     * mV gives 0.
     */
    override fun getChannelVoltValue(channel: Int): Int {
        return (scope.channels[channel].voltGearScale.value_mV / 1000).toInt()
    }

    /**
     * The result is truncated toward zero. For example, if verticalPixelPerGrid is 25, an offset
     * of 1.5 gives 37.
     */
    override fun getPixelForVerticalDiv(offset: Float): Int {
        return (options.verticalPixelPerGrid * offset).toInt()
    }

    override fun ratioOfVoltagebase(index0: Int, index1: Int): Double {
        return options.ratioOfVoltScale(index0, index1)
    }

    override fun updateAverage(waveformData: WaveformData): WaveformData {
        return waveformData
    }

    override fun getAcquisitionScaleIndexZoom(): Int {
        return scope.acquisition.navigation.scaleIndex
    }

    override fun getVerticalHalfRange(): Int {
        return scope.options.halfVerticalAdc
    }
}
