package com.brinodex.vds.domain

import ch.ntb.usb.VirtualUsb
import com.brinodex.impl.createScopeImpl
import com.brinodex.vds.domain.cmd.DirectControl
import com.brinodex.vds.domain.cmd.ScopeCommandHandler
import com.brinodex.vds.launch.usb.UsbIOAdapter
import com.brinodex.vds.launch.usb.idn
import org.junit.Assert.fail
import simscope.SimulatedScope
import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The simulated scope on the virtual bus, opened and joined to a scope model as the program
 * joins them (UsbConnect and ScopeHal): job flow, data receiver, command handler, direct control.
 */
class UsbRig : Closeable {
    val sim = SimulatedScope()
    val io = UsbIOAdapter()
    val flow = FlowController()
    val errors = CopyOnWriteArrayList<Exception>()
    val commErrs = AtomicInteger()
    lateinit var control: DirectControl
    val scope = createScopeImpl { control }
    private val handler: ScopeCommandHandler

    init {
        VirtualUsb.detachAll()
        VirtualUsb.attach(sim)
        io.open(io.listResources()!!.first())
        idn = io.query("*IDN?")
        val receiver = DataReceiver(scope, scope)
        val sbm = workflow(io, object : ScopeHandler by receiver {
            override fun onError(e: Exception) {
                errors.add(e)
            }
        }, flow, true, { scope.decode.s1.switch || scope.decode.s2.switch }) {
            // as MainVM does on a communication error: it clears the flag, so one error asks once
            if (io.communicated) {
                commErrs.incrementAndGet()
                io.communicated = false
            }
        }
        handler = ScopeCommandHandler(scope, { sbm }, { })
        control = DirectControl(sbm, handler, io)
        scope.syncAll()
        scope.acquisition.runStop(true)
    }

    override fun close() {
        flow.exit = true
        handler.release()
        io.close()
        VirtualUsb.detachAll()
    }
}

fun await(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}
