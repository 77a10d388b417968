/*
 * Stores a video trigger's line, sync and standard settings as a kotlinx-serializable value
 * implementing IScopeTriggerVideo.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerVideo
import kotlinx.serialization.Serializable

/**
 * Because every property has a default, decoding accepts input that omits any field.
 */
@Serializable
data class TrgVideo(
    override var lineNumber: Int = 1,
    override var sync: IScopeTriggerVideo.ScopeTriggerVideoSync = IScopeTriggerVideo.ScopeTriggerVideoSync.AllLine,
    override var standard: IScopeTriggerVideo.ScopeTriggerVideoStandard = IScopeTriggerVideo.ScopeTriggerVideoStandard.Ntsc,
) : IScopeTriggerVideo
