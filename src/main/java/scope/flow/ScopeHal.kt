/*
 * Connects a scope to direct control over an IO adapter. Construction syncs the scope and calls
 * runStop(true). Deep-store events from the event bus become DirectControl fetches wrapped in the
 * flow controller's suspendFetchFor. The runtime flag is kept in the FlowController, not here.
 */
package scope.flow

import com.brinodex.impl.registerSubscription
import com.brinodex.instr.scope.DeepStoreEvent
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.Subscription
import com.brinodex.vds.domain.FlowController
import com.brinodex.vds.domain.cmd.CSerialReceiver
import com.brinodex.vds.domain.cmd.DirectControl
import com.brinodex.vds.domain.cmd.ScopeCommandHandler
import com.brinodex.vds.jobq.IOAdapter
import com.brinodex.vds.submit.Submitable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScopeHal(
    private val ioAdapter: IOAdapter,
    private val submitor: Submitable,
    private val scope: IScope,
    private val flowDelegate: FlowController
) : IScopeHal {
    private val scopeCommandHandler = ScopeCommandHandler(scope, { submitor }, { })
    private val directControl = DirectControl(submitor, scopeCommandHandler, ioAdapter)
    /**
     * The cast runs on every read, so DirectControl must implement IScopeUtil or this getter
     * throws ClassCastException.
     */
    override val scopeUtil: IScopeUtil
        get() = directControl as IScopeUtil

    /**
     * POSTING runs the handler on the thread that posts the event.
     */
    private val sub: Subscription = registerSubscription(object {
        @Subscribe(threadMode = ThreadMode.POSTING)
        fun onEvent(e: DeepStoreEvent) {
            handleDeepStoreEvent(e)
        }
    })

    /**
     * Property initializers run first, so the subscription exists before syncAll is called.
     */
    init {
        initDetail()
    }

    private fun handleDeepStoreEvent(e: DeepStoreEvent) {
        when (e) {
            is DeepStoreEvent.SerialScreenSaveDataGetEvent -> {
                flowDelegate.suspendFetchFor {
                    directControl.fetchScreenSave(scope, ioAdapter, e.serialReceiver)
                }
            }

            is DeepStoreEvent.SerialGetEvent -> {
                flowDelegate.suspendFetchFor {
                    directControl.fetchDM(scope, ioAdapter, e.serialReceiver)
                }
            }

            is DeepStoreEvent.ParallelGetEvent -> {
                flowDelegate.suspendFetchFor {
                    // Wrapping the parallel receiver lets this event share the serial fetchDM
                    // path.
                    directControl.fetchDM(scope, ioAdapter, CSerialReceiver(e.parallelReceiver))
                }
            }
        }
    }

    private fun initDetail() {
        scope.syncAll()
        scope.acquisition.runStop(true)
    }

    override fun release() {
        // Unsubscribing before closing the adapter means no new deep-store event can start a fetch
        // on a closed adapter.
        flowDelegate.exit = true
        runtime = false
        scopeCommandHandler.release()
        sub.unsubscribe()
        ioAdapter.close()
    }

    override var runtime: Boolean
        get() = flowDelegate.runtime
        set(value) {
            flowDelegate.runtime = value
        }
}
