/*
 * Copies every configurable setting of one oscilloscope model onto another in place through a
 * family of infix assign overloads, starting at the whole scope and descending into acquisition,
 * the channel group, decode slots and trigger sub-settings. Only the overloads for the whole
 * scope, decode and trigger are public. All of them write properties on the existing target
 * objects, so target instances keep their identity. Nothing is rolled back, so an exception leaves
 * the target partly copied. Acquisition is the one place where step order matters, because its
 * final call must see all copied values.
 */
package com.brinodex.instr.scope.ext

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.IScopeAcquisition
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup
import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.instr.scope.trigger.IScopeTrigger
import com.brinodex.instr.scope.trigger.IScopeTriggerCan
import com.brinodex.instr.scope.trigger.IScopeTriggerEdge
import com.brinodex.instr.scope.trigger.IScopeTriggerI2c
import com.brinodex.instr.scope.trigger.IScopeTriggerLin
import com.brinodex.instr.scope.trigger.IScopeTriggerLogic
import com.brinodex.instr.scope.trigger.IScopeTriggerNthEdge
import com.brinodex.instr.scope.trigger.IScopeTriggerPulse
import com.brinodex.instr.scope.trigger.IScopeTriggerRs232
import com.brinodex.instr.scope.trigger.IScopeTriggerRunt
import com.brinodex.instr.scope.trigger.IScopeTriggerSlope
import com.brinodex.instr.scope.trigger.IScopeTriggerSpi
import com.brinodex.instr.scope.trigger.IScopeTriggerTimeout
import com.brinodex.instr.scope.trigger.IScopeTriggerVideo
import com.brinodex.instr.scope.trigger.IScopeTriggerWindows
import com.brinodex.instr.scope.trigger.VoltageLevel2

/**
 * Groups are copied in this order; a channel-count mismatch throws after decode and acquisition
 * have already been overwritten.
 */
infix fun IScope.assign(value: IScope) {
    decode assign value.decode
    acquisition assign value.acquisition
    channels assign value.channels
    // Trigger is copied last, so when the channel count check throws, the target's trigger
    // settings still hold their old values.
    trigger assign value.trigger
}

/**
 * Copies the plain acquisition fields first, then the navigation view with its scale index
 * clamped, then reapplies the scale mode.
 */
private infix fun IScopeAcquisition.assign(value: IScopeAcquisition) {
    scaleIndex = value.scaleIndex
    offset = value.offset
    offsetTimeSaveOfScanRun = value.offsetTimeSaveOfScanRun
    deepLenIndex = value.deepLenIndex
    waveGraphType = value.waveGraphType
    scaleMode = value.scaleMode
    // The navigation scale index is clamped so it never exceeds the main scale index, e.g. main 5
    // with navigation 8 gives 5.
    if (value.scaleIndex < value.navigation.scaleIndex) {
        navigation.scaleIndex = value.scaleIndex
    } else {
        navigation.scaleIndex = value.navigation.scaleIndex
    }
    // Navigation offset and offset time are copied as they are, with no clamping, unlike the
    // navigation scale index above.
    navigation.offset = value.navigation.offset
    navigation.offsetTime = value.navigation.offsetTime
    // Runs last so it sees the copied scale mode, scale indexes and navigation offsets together.
    scaleModeApply()
}

/**
 * The out projection lets groups of any channel subtype be copied, since both sides are only read
 * as IScopeChannel here.
 */
private infix fun IScopeChannelsGroup<out IScopeChannel>.assign(value: IScopeChannelsGroup<out IScopeChannel>) {
    // Checked before copying any channel, because zip would otherwise stop at the shorter list
    // without complaint.
    if (count != value.count) {
        // For example, a 4-channel target and a 2-channel source fail with "Channels count is 4,
        // but other Channels is 2", and no channel in this group is touched.
        throw Exception("Channels count is $count, but other Channels is ${value.count}")
    }

    // Copies into the existing channel objects in place; this group keeps its own channel
    // instances.
    channels.zip(value.channels).forEach { (self, that) ->
        self assign that
    }
}

/**
 * Each channel setting is a plain property copy with no clamping or recomputation, so the scale
 * index and offset land exactly as the source holds them.
 */
private infix fun IScopeChannel.assign(value: IScopeChannel) {
    display = value.display
    coupling = value.coupling
    scaleIndex = value.scaleIndex
    probeVolt = value.probeVolt
    probeCurr = value.probeCurr
    unit = value.unit
    offset = value.offset
    bandwidth = value.bandwidth
    reverse = value.reverse
}

/**
 * Copies the two decode slots field by field, each as switch, type, the slot's own offset, then
 * its LIN and CAN sub-settings, and finally the decode levels; the slots' lin and can objects are
 * reused and not replaced.
 */
infix fun IScopeDecode.assign(value: IScopeDecode) {
    s1.switch = value.s1.switch
    s1.type = value.s1.type
    s1.s1Offset = value.s1.s1Offset
    s1.lin.source = value.s1.lin.source
    s1.lin.stype = value.s1.lin.stype
    s1.lin._when = value.s1.lin._when
    s1.lin.baudConfig = value.s1.lin.baudConfig
    s1.lin.id = value.s1.lin.id
    s1.lin.dlc = value.s1.lin.dlc
    s1.lin.idAndDataId = value.s1.lin.idAndDataId
    s1.lin.data = value.s1.lin.data
    s1.can.source = value.s1.can.source
    s1.can.stype = value.s1.can.stype
    s1.can._when = value.s1.can._when
    s1.can.baudConfig = value.s1.can.baudConfig
    s1.can.remoteId = value.s1.can.remoteId
    s1.can.dataId = value.s1.can.dataId
    s1.can.rAndDId = value.s1.can.rAndDId
    s1.can.idAndDataId = value.s1.can.idAndDataId
    s1.can.dlc = value.s1.can.dlc
    s1.can.data = value.s1.can.data
    // The s2 block mirrors s1 line for line, except that its offset field is s2Offset rather than
    // s1Offset.
    s2.switch = value.s2.switch
    s2.type = value.s2.type
    s2.s2Offset = value.s2.s2Offset
    s2.lin.source = value.s2.lin.source
    s2.lin.stype = value.s2.lin.stype
    s2.lin._when = value.s2.lin._when
    s2.lin.baudConfig = value.s2.lin.baudConfig
    s2.lin.id = value.s2.lin.id
    s2.lin.dlc = value.s2.lin.dlc
    s2.lin.idAndDataId = value.s2.lin.idAndDataId
    s2.lin.data = value.s2.lin.data
    s2.can.source = value.s2.can.source
    s2.can.stype = value.s2.can.stype
    s2.can._when = value.s2.can._when
    s2.can.baudConfig = value.s2.can.baudConfig
    s2.can.remoteId = value.s2.can.remoteId
    s2.can.dataId = value.s2.can.dataId
    s2.can.rAndDId = value.s2.can.rAndDId
    s2.can.idAndDataId = value.s2.can.idAndDataId
    s2.can.dlc = value.s2.can.dlc
    s2.can.data = value.s2.can.data
    // Iterates over this object's indices, so value.levels must hold at least as many entries or
    // this throws.
    levels.indices.forEach {
        levels[it] assign value.levels[it]
    }
}

/**
 * Of the per-type trigger sub-settings, only edge, pulse, CAN and LIN are copied here; the plain
 * trigger fields follow.
 */
infix fun IScopeTrigger.assign(value: IScopeTrigger) {
    // The per-type sub-settings are written before type and source, so when the trigger type
    // changes, the edge, pulse, CAN and LIN settings already hold the source's values.
    edge assign value.edge
    pulse assign value.pulse
    can assign value.can
    lin assign value.lin
    coupling = value.coupling
    type = value.type
    source = value.source
    modifier = value.modifier
    holdoff = value.holdoff
    sensitivityDiv = value.sensitivityDiv

    // One index range drives all three lists, so highThresholds and lowThresholds on both sides
    // must be at least as long as levels.
    levels.indices.forEach {
        // With three levels, for example, indices 0, 1 and 2 each copy a level, a high threshold
        // and a low threshold in turn; a short list throws after the earlier indices have already
        // been copied.
        levels[it] assign value.levels[it]
        highThresholds[it] assign value.highThresholds[it]
        lowThresholds[it] assign value.lowThresholds[it]
    }
}

private infix fun IScopeTriggerEdge.assign(edge: IScopeTriggerEdge) {
    slope = edge.slope
}

private infix fun IScopeTriggerVideo.assign(video: IScopeTriggerVideo) {
    lineNumber = video.lineNumber
    sync = video.sync
    standard = video.standard
}

private infix fun IScopeTriggerPulse.assign(pulse: IScopeTriggerPulse) {
    timeCondition = pulse.timeCondition
    polarity = pulse.polarity
    timeValue = pulse.timeValue
}

private infix fun IScopeTriggerSlope.assign(triggerSlope: IScopeTriggerSlope) {
    timeCondition = triggerSlope.timeCondition
    slope = triggerSlope.slope
    timeValue = triggerSlope.timeValue
}

private infix fun IScopeTriggerRunt.assign(runt: IScopeTriggerRunt) {
    timeCondition = runt.timeCondition
    polarity = runt.polarity
    timeValue = runt.timeValue
}

private infix fun IScopeTriggerWindows.assign(windows: IScopeTriggerWindows) {
    timeCondition = windows.timeCondition
    polarity = windows.polarity
    timeValue = windows.timeValue
}

private infix fun IScopeTriggerTimeout.assign(timeout: IScopeTriggerTimeout) {
    slope = timeout.slope
    idleTime = timeout.idleTime
}

private infix fun IScopeTriggerNthEdge.assign(nthEdge: IScopeTriggerNthEdge) {
    slope = nthEdge.slope
    idleTime = nthEdge.idleTime
    edgeNum = nthEdge.edgeNum
}

private infix fun IScopeTriggerLogic.assign(logic: IScopeTriggerLogic) {
    logicMode = logic.logicMode
    ch1InputMode = logic.ch1InputMode
    ch2InputMode = logic.ch2InputMode
    outputMode = logic.outputMode
}

private infix fun IScopeTriggerRs232.assign(rs232: IScopeTriggerRs232) {
    polarity = rs232.polarity
    condition = rs232.condition
    baud = rs232.baud
    stopBit = rs232.stopBit
    errorParity = rs232.errorParity
    chkErrorParity = rs232.chkErrorParity
    dataBits = rs232.dataBits
    data = rs232.data
}

private infix fun IScopeTriggerI2c.assign(i2c: IScopeTriggerI2c) {
    condition = i2c.condition
    addrBits = i2c.addrBits
    addr = i2c.addr
    direction = i2c.direction
    byteLength = i2c.byteLength
    data = i2c.data
}

/**
 * Called from IScopeTrigger.assign; writes the bus setup (input type, sample point, baud) before
 * the match condition, its ID format and data, and the data byte length.
 */
private infix fun IScopeTriggerCan.assign(can: IScopeTriggerCan) {
    inputType = can.inputType
    samplePoint = can.samplePoint
    baud = can.baud
    condition = can.condition
    conditionType = can.conditionType
    conditionIDFormat = can.conditionIDFormat
    conditionIDData = can.conditionIDData
    byteLength = can.byteLength
    dataData = can.dataData
}

/**
 * Called from IScopeTrigger.assign; copies the LIN trigger baud and match condition along with the
 * ID and data that condition compares against.
 */
private infix fun IScopeTriggerLin.assign(lin: IScopeTriggerLin) {
    baud = lin.baud
    condition = lin.condition
    conditionID = lin.conditionID
    conditionData = lin.conditionData
}

private infix fun IScopeTriggerSpi.assign(spi: IScopeTriggerSpi) {
    timeOut = spi.timeOut
    clockEdge = spi.clockEdge
    dataBits = spi.dataBits
    data = spi.data
}

/**
 * Pixel position and voltage are copied as a pair; neither is recomputed from the other.
 */
private infix fun VoltageLevel2.assign(level2: VoltageLevel2) {
    pix = level2.pix
    levelVolt = level2.levelVolt
}
