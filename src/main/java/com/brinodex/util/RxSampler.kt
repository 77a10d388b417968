package com.brinodex.util

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class RxSampler(
    period: Long,
    unit: TimeUnit,
    runnerThread: Scheduler? = null
) {
    private val ob: PublishSubject<Int> = PublishSubject.create()
    private var runner: Runnable? = null
    private val disposable: Disposable

    init {
        // Only the last exec call within each period runs, once per period. Earlier runners are
        // overwritten before the tick fires. The periodic tick runs until dispose.
        disposable = ob.sample(period, unit).let {
            (if (runnerThread != null) it.observeOn(runnerThread) else it).subscribe {
                runner?.run()
            }
        }
    }

    fun dispose() = disposable.dispose()

    fun exec(r: () -> Unit) {
        runner = Runnable { r() }
        ob.onNext(1)
    }

    fun exec(r: Runnable) {
        runner = r
        ob.onNext(1)
    }
}
