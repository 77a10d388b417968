package utils

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.util.funcitonal.Either
import com.brinodex.util.funcitonal.Left
import com.brinodex.util.funcitonal.Right
import com.brinodex.vds.domain.DataReceiver
import com.brinodex.vds.domain.FlowController
import com.brinodex.vds.domain.workflow
import com.brinodex.vds.jobq.IOAdapter
import com.brinodex.vds.jobq.JobFlow
import com.brinodex.vds.launch.usb.UsbIOAdapter
import com.brinodex.vds.submit.Submitable
import org.koin.java.KoinJavaComponent
import scope.DeviceIdentity
import scope.flow.IScopeHal
import scope.flow.MockScopeHal
import unnamed.MainIntent
import unnamed.MainVM
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The USB link to the oscilloscope: finds and opens it, reads its identity and starts the job
 * flow that sends the settings and polls the data. The adapter is the Koin single, the same object
 * that onClose and the automotive guide use.
 */
object UsbConnect {
    private val adapter: UsbIOAdapter by lazy { KoinJavaComponent.get(UsbIOAdapter::class.java) }

    /**
     * The adapter, while the driver works and a 0x5345:0x1234 device is listed; null otherwise.
     */
    val ioAdapter: UsbIOAdapter?
        get() = adapter.takeIf { it.drvInstalled && !it.listResources().isNullOrEmpty() }

    /**
     * The opened link, set by open().
     */
    @Volatile
    var io: UsbIOAdapter? = null
        private set

    private var flow: FlowController? = null
    private var jobs: Submitable? = null

    /**
     * Set when a communication error has asked for a reconnect; cleared when a new flow starts, so
     * the failing polls of one flow ask once.
     */
    private val reconnectAsked = AtomicBoolean(false)

    /**
     * Stops the running job flow, then opens the first listed device, retrying every 2 s until
     * it opens.
     */
    @Synchronized
    fun open() {
        stopFlow()
        io = null
        while (true) {
            ioAdapter?.let { reopen(it) }
            if (io != null) return
            Thread.sleep(RETRY_MS)
        }
    }

    private fun reopen(adapter: UsbIOAdapter) {
        adapter.close()
        adapter.open(adapter.listResources()?.firstOrNull())
        io = adapter.takeIf { it.isConnected() }
    }

    private fun stopFlow() {
        flow?.exit = true
        (jobs as? JobFlow)?.awaitEnd(STOP_TIMEOUT_MS)
        flow = null
        jobs = null
    }

    /**
     * Reads the identity with *IDN?, starts the job flow on io and hands it to onConnected. A live
     * HAL is released first, which also closes the link, so the device is opened again.
     */
    @Synchronized
    fun connectUsb(
        io: UsbIOAdapter,
        scopeHal: IScopeHal,
        scope: ScopeAsImpl,
        onConnected: (ioAdapter: IOAdapter, sbm: Submitable, flowDelegate: FlowController) -> Unit
    ): Either<String, DeviceIdentity> {
        if (scopeHal !is MockScopeHal) {
            scopeHal.release()
            stopFlow()
            reopen(io)
        }
        if (!io.isConnected()) return Left("device not open")
        val resp = io.query("*IDN?")
        if (resp.isEmpty() || resp == "no list" || resp == "empty") return Left("no identity: '$resp'")
        com.brinodex.vds.launch.usb.idn = resp
        io.communicated = true
        val identity = parseIdentity(resp)

        val flow = FlowController()
        val sbm = workflow(
            io,
            DataReceiver(scope, scope),
            flow,
            identity.supportBus,
            busSwitchCallback = { scope.decode.s1.switch || scope.decode.s2.switch },
            commErrCallback = {
                if (io.communicated && reconnectAsked.compareAndSet(false, true)) {
                    KoinJavaComponent.get<MainVM>(MainVM::class.java).onDispatch(MainIntent.CommErr)
                }
            }
        )
        this.flow = flow
        jobs = sbm
        reconnectAsked.set(false)
        onConnected(io, sbm, flow)
        return Right(identity)
    }

    /**
     * "<manufacturer>,<model>,<serial>,<version>[,<bandwidth>[,<firmware>]]"; a missing firmware
     * field repeats the version.
     */
    fun parseIdentity(resp: String): DeviceIdentity {
        val f = resp.split(',').map { it.trim() }
        val version = f.getOrElse(3) { "" }
        return DeviceIdentity(
            module = f.getOrElse(1) { "" },
            sn = f.getOrElse(2) { "" },
            version = version,
            bandwidth = f.getOrElse(4) { "" },
            originResp = resp,
            firmware = f.getOrElse(5) { version },
        )
    }

    private const val RETRY_MS = 2000L
    private const val STOP_TIMEOUT_MS = 10_000L
}
