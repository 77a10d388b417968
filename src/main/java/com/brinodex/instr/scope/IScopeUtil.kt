/*
 * Lists instrument actions with empty default bodies, so implementers override only those they
 * support; several report progress through a ProgressEvent lambda.
 */
package com.brinodex.instr.scope

interface IScopeUtil {
    fun selfAdjust(delegate: ProgressEvent.() -> Unit) {}
    fun autoset(delegate: ProgressEvent.() -> Unit) {}
    fun factory(factoryCallback: (() -> Unit)) {}
    fun usbModeChange() {}
    fun runFan() {}
    fun upgradeAndQuerys(filepath: String, progressQuery: String, delegate: ProgressEvent.() -> Unit) {}
    fun stopLowerAuto() {}
}
