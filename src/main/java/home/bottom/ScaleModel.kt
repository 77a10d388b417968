package home.bottom

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ext.getScaleLabel

/**
 * The scope's timebase and horizontal offset as the bottom bar sets them: the main window's, or the
 * zoomed window's while zoom is on. Passes every acquisition change on to its subscribers.
 */
class ScaleModel(val scope: ScopeAsImpl) : ModelBase<AcquisitionChangeType>() {

    init {
        scope.subscribeAcquisitionChanged {
            notify(it.type)
        }
    }

    private val acquisition get() = scope.acquisition

    private val isNavigation: Boolean
        get() = acquisition.scaleMode == ScaleMode.Navigation

    /** Index into the option's timebases, fastest first. */
    val scaleIndex: Int
        get() = if (isNavigation) acquisition.navigation.scaleIndex else acquisition.scaleIndex

    val scaleLabel: String
        get() = acquisition.getScaleLabel(scaleIndex)

    val scanMode: Boolean
        get() = acquisition.scanMode

    /** A positive step selects a slower timebase; the acquisition keeps the index in range. */
    fun stepScale(step: Int) {
        if (isNavigation) {
            acquisition.navigation.scaleIndex = acquisition.navigation.scaleIndex + step
        } else {
            acquisition.scaleIndex = acquisition.scaleIndex + step
        }
    }

    /**
     * The timebase picker lists the same timebases slowest first, so its index counts from the
     * other end.
     */
    val pickerIndex: Int
        get() = scope.options.timebaseScales.lastIndex - scaleIndex

    fun selectByPickerIndex(index: Int) {
        val scale = scope.options.timebaseScales.lastIndex - index
        if (isNavigation) {
            acquisition.navigation.scaleIndex = scale
        } else {
            acquisition.scaleIndex = scale
        }
    }

    /** Moves the horizontal offset by [step] pixels; the acquisition keeps it in range. */
    fun moveOffset(step: Long) {
        if (isNavigation) {
            acquisition.navigation.offset = acquisition.navigation.offset + step
        } else {
            acquisition.offset = acquisition.offset + step
        }
    }
}
