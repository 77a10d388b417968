/*
 * Writes a stored waveform with the save plug-in's operator, opens the reference popup and binds
 * that file to R2 by clicking. It then toggles the reference switches and dispatches a vertical
 * expand. Redraws are counted from the reference waveform update event. The file is kept in a
 * field so that stop() can delete it after every run.
 */
package home.right

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.vdsSave.VDSDeepStoreSaveAsWavOperator
import com.brinodex.plugin.vdsSave.VDSWavFileChannelInfo
import com.brinodex.util.FileUtils
import com.brinodex.util.UnitType
import home.RuntimeConfig
import home.draw.waveformmodel.WaveformModelManager
import home.right.RightPanelRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitFor
import home.right.reference.RefDialogView
import home.right.reference.ReferenceIntent
import home.right.reference.ReferenceModel
import home.right.reference.ReferenceVm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** Job: the reference popup lists the stored waveforms, binds one to R1-R4, switches it, draws and scales it. */
class RefDialogTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Set as soon as the waveform is stored, so stop() can delete it even if an assertion fails
     * later.
     */
    private var file: File? = null

    @After
    fun stop() {
        // The file is deleted before Koin is stopped.
        file?.delete()
        stopKoin()
    }

    /** A stored waveform in the layout the save plug-in writes. */
    private fun storeWaveform(): File {
        val scope = RuntimeConfig.scope
        // Any leftover file of the same name from an earlier run is removed first.
        val f = File(koin<PluginManager>().env.saveWavDirectory, "rightPanelRef.wav").apply { delete() }
        VDSDeepStoreSaveAsWavOperator(f).apply {
            // The channel info copies CH1's current scale and probe indices and the acquisition's
            // timebase index, with dataLen 1000.
            setSaveInfo(
                VDSWavFileChannelInfo.ScopeChannelInfo(
                    scope.channels[0].scaleIndex, 0, UnitType.V, scope.channels[0].probeVolt.index,
                    scope.acquisition.scaleIndex, 0L, 0, 1000, dataLen = 1000
                )
            )
            // The head, channel info, data and finish calls are made in that order, matching the
            // layout they write one after another.
            saveHead()
            saveChannelInfo()
            // Even bytes are zero, and each odd byte is (i / 100) % 20 - 10, in the range -10 to
            // 9: i = 1 gives -10, and i = 1001 gives 0.
            saveData(ByteArray(2000) { i -> if (i % 2 == 1) ((i / 100) % 20 - 10).toByte() else 0 })
            finishSave()
        }
        // newest of the stored files, so it is listed first
        f.setLastModified(System.currentTimeMillis() + 86_400_000L)
        return f
    }

    @Test
    fun storedWaveformIsListedBoundSwitchedDrawnAndScaled() {
        // The popup is composed only once show is set, which happens after the file is written.
        val show = mutableStateOf(false)
        rule.setContent { Started { if (show.value) RefDialogView() } }
        rule.waitForIdle()
        val model = koin<ReferenceModel>()
        val f = storeWaveform().also { file = it }
        val drawn = AtomicInteger()
        val sub = WaveformModelManager.refWaveformUpdateEvent.subscribe { drawn.incrementAndGet() }
        show.value = true
        // The text the list shows for the file, used both to wait for the row and to click it.
        val time = FileUtils.getFileLastModifiedTime(f)
        rule.waitFor { rule.shows(time) }

        // Picking R2 first means the file click binds to reference slot 1.
        rule.onNodeWithText("R2").performClick()
        rule.onNodeWithText(time).performClick()
        // The bind is checked by absolute path, and binding also switches the slot on.
        rule.waitFor { model.getRefChBindInfo(1)?.filePath == f.absolutePath && model.checkSwitch(1) }
        rule.waitFor { drawn.get() > 0 }

        // The switches are ordered by slot, so [1] is R2 and [2] is R3, which has nothing bound.
        val switches = rule.onAllNodes(isToggleable())
        switches[1].performClick()
        rule.waitFor { !model.checkSwitch(1) }
        switches[1].performClick()
        rule.waitFor { model.checkSwitch(1) }
        // a reference with nothing bound stays off
        switches[2].performClick()
        // There is no change to poll for, so the test settles and then asserts directly.
        rule.waitForIdle()
        assertFalse(model.getChSwitch(2))

        // the ▲ of the REF row expands: a finer gear, one below in the stored channel's table
        val channel = model.getRefChannel(1)!!
        val index = channel.verScaleIndex
        koin<ReferenceVm>().onDispatch(ReferenceIntent.refExpandVertical)
        rule.waitForIdle()
        // One expand lowers verScaleIndex by exactly one.
        assertEquals(index - 1, channel.verScaleIndex)
        sub.dispose()
    }
}
