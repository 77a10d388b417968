/*
 * Gives every ReferenceDataInfo a screenRange by checking which of its three kinds it is; the when
 * has no else branch.
 */
package com.brinodex.plugin.reference

import com.brinodex.util.BufferRange

val ReferenceDataInfo.screenRange: BufferRange.ScreenRange
    get() = when (this) {
        is ReferenceDataInfo.ScopeChannelRefDataInfo -> screenRange
        is ReferenceDataInfo.MathChannelRefDataInfo -> screenRange
        is ReferenceDataInfo.FFTChannelRefDataInfo -> screenRange
    }
