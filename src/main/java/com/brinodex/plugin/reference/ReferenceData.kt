/*
 * Immutable pairing of a ReferenceDataInfo with a RecycleAdData; unlike ReferenceChannelConfig, it
 * has no @Serializable annotation.
 */
package com.brinodex.plugin.reference

import com.brinodex.util.recycle.RecycleAdData

data class ReferenceData(
    val info: ReferenceDataInfo,
    val data: RecycleAdData
)
