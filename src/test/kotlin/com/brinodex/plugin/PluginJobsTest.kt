/*
 * Runs the plug-ins end to end on a scope built without a device. Each test starts a PluginManager
 * and a PrefManager over a fresh temporary folder, changes plug-in or scope state, and drives data
 * in through the scope's consumers or the save receivers. Results come back on listeners into
 * blocking queues that are polled with a timeout. Persistence is checked by starting a second
 * manager on a new scope over the same folder and reading the values back.
 */
package com.brinodex.plugin

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.impl.createScopeImpl
import com.brinodex.instr.scope.ADWaveformCurve
import com.brinodex.instr.scope.IChannelFrameWaveform
import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.IWaveformInfo
import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.result.MeasureTypeHorizontal
import com.brinodex.measure.result.MeasureTypeVertical
import com.brinodex.plugin.configs.TheDecimalSymbolType
import com.brinodex.plugin.display.DisplayChangeType
import com.brinodex.plugin.fft.FFTCallbackEvent
import com.brinodex.plugin.math.BiOperator
import com.brinodex.plugin.math.ExpressionTransformer
import com.brinodex.plugin.math.KeyHandler
import com.brinodex.plugin.math.MATH_VOLT_BASE
import com.brinodex.plugin.math.MathComputeResult
import com.brinodex.plugin.math.UniOperator
import com.brinodex.plugin.math.ValidationResult
import com.brinodex.plugin.math.Variable
import com.brinodex.plugin.math.show
import com.brinodex.plugin.measure.MeasureValueChange
import com.brinodex.plugin.reference.ReferenceChannelConfig
import com.brinodex.plugin.reference.ReferenceDataInfo
import com.brinodex.plugin.reference.ReferenceIndexInfo
import com.brinodex.plugin.reference.ReferenceSource
import com.brinodex.plugin.vdsSave.OnDataReceiverListener
import com.brinodex.plugin.vdsSave.SaveFormat
import com.brinodex.plugin.vdsSave.VDSCsvFileScopeChannelInfo
import com.brinodex.plugin.vdsSave.VDSWavFileChannelInfo
import com.brinodex.serialization.PrefManager
import com.brinodex.util.BufferRange
import com.brinodex.util.UnitType
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.util.recycle.get
import com.brinodex.util.recycle.lastIndex
import com.brinodex.vds.instr.DefaultCacheStore
import com.brinodex.vds.instr.RuntimeEnv
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.log10
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The plug-in jobs, each through the plug-ins as PluginManager creates them on a ScopeAsImpl, with
 * RuntimeEnv and DefaultCacheStore as Main.kt passes them.
 */
class PluginJobsTest {
    /**
     * A new empty folder per test keeps the JSON files saved by one test from being loaded by the
     * next.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var folder: File
    private lateinit var scope: ScopeAsImpl
    private lateinit var manager: PluginManager
    /**
     * Files produced by saves and the written set file, all deleted in tearDown.
     */
    private val made = mutableListOf<File>()

    /**
     * The factory's callback throws, so any step that reaches for a device fails the test.
     */
    private fun newScope() = createScopeImpl { throw IllegalStateException("no device in this test") }

    // As Main.initPlugins
    private fun start(scope: ScopeAsImpl): Pair<PluginManager, PrefManager> {
        // The PluginManager is initialized before PrefManager restores runtime.json onto the
        // scope, and both use the same folder.
        val pm = PluginManager().apply { initialize(scope, RuntimeEnv(), folder, DefaultCacheStore(scope)) }
        val prefs = PrefManager().apply {
            initialize(folder, scope)
            resumeFromRuntime()
        }
        return pm to prefs
    }

    @Before
    fun setUp() {
        folder = tmp.newFolder("plugins")
        scope = newScope()
        manager = start(scope).first
    }

    @After
    fun tearDown() {
        made.forEach { it.delete() }
    }

    /**
     * This is the index of the volt gear of 1 000 000 µV, that is 1 V per division, or -1 if the
     * options have no such gear.
     */
    private val oneVolt get() = scope.options.voltGearScales.indexOfFirst { it.value_uV == 1_000_000L }

    /**
     * A channel waveform whose samples span screen pixels 0 to 1000 and the whole data array, with
     * zoom being the same curve as main.
     */
    private class Curve(override val channel: Int, data: ShortArray) : IChannelFrameWaveform {
        override val main = ADWaveformCurve(
            RecycleAdData.Builder(data.size).buildWith(data),
            BufferRange.ScreenRange(0, 1000), BufferRange.DataRange(0, data.size), 0f, 1f
        )
        override val zoom = main
    }

    /**
     * Builds one Curve per (channel, samples) pair, with Normal scale mode and drawing allowed.
     */
    private fun frame(vararg channels: Pair<Int, ShortArray>) = object : IFrameWaveform {
        override val waveforms: List<IChannelFrameWaveform> = channels.map { Curve(it.first, it.second) }
        override val info = object : IWaveformInfo {
            override var scaleMode = ScaleMode.Normal
            override var canNotDrawWave = false
            override val timeScaleIndex = 0
        }
    }

    /**
     * Feeds a save receiver the way the device path does for one channel (DirectControl.fetchScreenSave):
     * a reply of a 48-byte parameter block, padded to 500 bytes, then the 16-bit samples.
     */
    private fun deliver(receiver: SaveSerialReceiver, channel: Int, samples: ShortArray) {
        // The buffer holds 500 bytes for the parameter block plus two bytes per sample, so 1500
        // samples need 3500 bytes.
        val bb = ByteBuffer.allocate(500 + samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bb.putInt(samples.size).putInt(10).putFloat(0f).putInt(0).putInt(999).putInt(7 + 2)
            .putFloat(1f).putFloat(0.5f).putInt(0).putFloat(100f).putInt(0).putFloat(1f)
        // Samples start at byte 500, after the padding.
        bb.position(500)
        samples.forEach { bb.putShort(it) }
        // The calls follow one reply in order: start of receive, parameters, start with the sample
        // count, data, finish of the channel and end of receive.
        receiver.onStartReceive()
        // The position goes back to 0 so onSaveParam reads the block from its start.
        bb.position(0)
        receiver.onSaveParam(bb, channel)
        bb.position(500)
        // The short view starts at byte 500 and keeps the little-endian order set on bb, so
        // remaining() is the sample count.
        val data = bb.asShortBuffer()
        receiver.onStart(data.remaining(), channel)
        receiver.onDataArrive(data)
        receiver.onFinish(channel)
        receiver.onFinishReceive()
    }

    private fun listener(done: LinkedBlockingQueue<Boolean>) = object : OnDataReceiverListener {
        override fun onStart() {}
        // The file is recorded for deletion before the result is queued, so it is already in made
        // when the waiting test resumes.
        override fun onFinish(isSuccess: Boolean, file: File?) {
            file?.let { made += it }
            done.put(isSuccess)
        }
    }

    @Test
    fun settingsSavedAtCloseAreRestoredByANewManagerOnANewScope() {
        manager.mathPlugin.expression = "CH1 + CH2"
        manager.fftPlugin.window = 4
        manager.mathManagePlugin.mathType = 1
        manager.measurePlugin.setItemList(listOf(MeasureItemChannel(0, MeasureTypeHorizontal.Frequency)))
        val bind = ReferenceIndexInfo("w", ReferenceSource.Local, "2024-01-02 03:04:05", "/refs/w.wav")
        manager.referencePlugin.saveRefChannelConfig(2, ReferenceChannelConfig(false, true, bind))
        manager.savePlugin.saveChannel = 1
        manager.displayPlugin.brightness = 40
        manager.cursorPlugin.xSwitch = true
        manager.configPlugin.setTheDecimalSymbol(TheDecimalSymbolType.Comma)
        manager.saveRecoveryPlugin.switch = true
        manager.phaseScalePlugin.cylinderNum = 6
        scope.channels[1].scaleIndex = 3
        scope.channels[0].offset = 40
        scope.acquisition.scaleIndex = 15
        scope.trigger.edge.slope = SlopeType.Fall
        scope.decode.s1.can.dlc = "5"
        scope.decode.s1.lin.dlc = "4"
        scope.decode.s2.can.dlc = "3"
        scope.decode.s2.lin.dlc = "2"

        // As Main.onClose
        manager.env.onSave(manager.pluginFolder)
        // runtimeSave goes through a new PrefManager on the same scope, so what is written comes
        // from the scope state alone.
        PrefManager().apply { initialize(folder, scope) }.runtimeSave()

        val ids = manager.getPluginsMap().keys
        // There are eleven plug-ins, each saved to its own <id>.json by onSave.
        assertEquals(11, ids.size)
        ids.forEach { assertTrue(it, File(folder, "$it.json").isFile) }
        assertTrue(File(folder, "runtime.json").isFile)

        val scope2 = newScope()
        // A new scope and manager over the same folder, so every value checked below must come
        // from the files.
        val restored = start(scope2).first
        assertEquals("CH1 + CH2", restored.mathPlugin.expression)
        assertEquals(4, restored.fftPlugin.window)
        assertEquals(1, restored.mathManagePlugin.mathType)
        assertEquals(listOf(MeasureItemChannel(0, MeasureTypeHorizontal.Frequency)), restored.measurePlugin.channelMeasureItems)
        assertEquals(bind, restored.referencePlugin.getRefChannelConfig(2).bindInfo)
        assertEquals(1, restored.savePlugin.saveChannel)
        assertEquals(40, restored.displayPlugin.brightness)
        assertTrue(restored.cursorPlugin.xSwitch)
        assertEquals(TheDecimalSymbolType.Comma, restored.configPlugin.getTheDecimalSymbolTypeUse())
        assertTrue(restored.saveRecoveryPlugin.switch)
        assertEquals(6, restored.phaseScalePlugin.cylinderNum)
        assertEquals(3, scope2.channels[1].scaleIndex)
        assertEquals(40, scope2.channels[0].offset)
        assertEquals(15, scope2.acquisition.scaleIndex)
        assertEquals(SlopeType.Fall, scope2.trigger.edge.slope)
        assertEquals(listOf("5", "4", "3", "2"), scope2.decode.run { listOf(s1.can.dlc, s1.lin.dlc, s2.can.dlc, s2.lin.dlc) })
    }

    @Test
    fun eventFiredWhileSettingsLoadReachesTheHandlerSetLater() {
        // The value is set without calling onSave, so the restore below shows it was written when
        // set.
        manager.displayPlugin.brightness = 55
        val events = mutableListOf<DisplayChangeType>()
        val later = start(newScope()).first
        // The handler is attached only after the new manager has loaded, yet the ReloadData event
        // raised during loading still reaches it.
        later.displayPlugin.pluginResultHandler = Consumer { events += it }
        assertEquals(listOf(DisplayChangeType.ReloadData), events)
        assertEquals(55, later.displayPlugin.brightness)
    }

    // The volts pass through Float, so a pixel may come out one lower.
    private fun assertNear(expected: IntArray, actual: IntArray) {
        assertEquals(expected.size, actual.size)
        // Each pixel may differ by at most 1.
        expected.indices.forEach { assertEquals(expected[it].toDouble(), actual[it].toDouble(), 1.0) }
    }

    @Test
    fun mathChannelFromKeysOnTwoChannels() {
        val math = manager.mathPlugin
        // Both sources are set to 1 V per division, centred and shown.
        listOf(0, 1).forEach {
            scope.channels[it].scaleIndex = oneVolt
            scope.channels[it].offset = 0
            scope.channels[it].display = true
        }
        math.switch = true
        math.voltbase = MATH_VOLT_BASE.V1.ordinal
        val results = LinkedBlockingQueue<MathComputeResult>()
        math.sub { results.put(it) }

        // key by key, a refused key and an unclosed bracket on the way
        val keys = KeyHandler()
        keys.press(UniOperator.INTeGrate)
        keys.press(Variable.SourceVariable(0))
        // After an operand, another source is refused.
        assertFalse(keys.rule.check(Variable.SourceVariable(1)))
        // Intg( is still open, so the keys do not validate yet.
        assertEquals(ValidationResult.BracketsUnMatch, keys.validate(listOf(0, 1)))

        fun run(infixKeys: KeyHandler, ch1: ShortArray, ch2: ShortArray): IntArray {
            assertEquals(ValidationResult.OK, infixKeys.validate(listOf(0, 1)))
            val infix = infixKeys.makeInfixExpression()
            // The shown text of the infix tokens becomes the plug-in's expression, which is
            // checked after the multiply run.
            math.expression = infix.tokens().show()
            math.output(ExpressionTransformer().transform(infix), infix)
            // Earlier results are dropped so the poll returns the one computed from this frame.
            results.clear()
            scope.dataConsumer.accept(frame(0 to ch1, 1 to ch2))
            val r = results.poll(5, TimeUnit.SECONDS)
            assertNotNull(r)
            return IntArray(r.data.size) { r.data[it] }
        }

        // 6400 ADC is one division, 1 V; at 1 V per division a volt is 50 pixels
        val oneV = ShortArray(4) { 6400.toShort() }
        // 12800 ADC is two divisions, 2 V.
        val twoV = ShortArray(4) { 12800.toShort() }
        fun keysOf(op: BiOperator) = KeyHandler().apply {
            press(Variable.SourceVariable(0)); press(op); press(Variable.SourceVariable(1))
        }
        // 1 V + 2 V = 3 V, which is 150 pixels.
        assertNear(IntArray(4) { 150 }, run(keysOf(BiOperator.PLUS), oneV, twoV))
        // 1 V × 2 V = 2, which is 100 pixels at the V1 volt base.
        assertNear(IntArray(4) { 100 }, run(keysOf(BiOperator.MULTIPLY), oneV, twoV))
        assertEquals("CH1 * CH2", math.expression)

        // Closing the bracket completes Intg( CH1 ), which now validates.
        keys.press(com.brinodex.plugin.math.Brackets.RIGHT)
        // running sum of 1 V over samples 1 apart
        assertNear(intArrayOf(50, 100, 150, 200), run(keys, oneV, twoV))
        val ramp = ShortArray(4) { (it * 640).toShort() }
        val diff = KeyHandler.fromString("Diff( CH1 )")!!
        // The ramp rises 640 ADC per sample, which is 0.1 V or 5 pixels, so each difference is 5.
        assertNear(IntArray(4) { 5 }, run(diff, ramp, twoV))
    }

    @Test
    fun fftOfASineAsRmsAndAsDb() {
        val fft = manager.fftPlugin
        scope.channels[0].scaleIndex = oneVolt
        scope.channels[0].offset = 0
        fft.source = 0
        fft.switch = true
        val results = LinkedBlockingQueue<MathComputeResult>()
        val infos = LinkedBlockingQueue<String>()
        fft.sub { results.put(it) }
        fft.pluginResultHandler = Consumer { if (it is FFTCallbackEvent.Info) infos.put(it.s) }

        // 8192 samples, amplitude one division, 256 cycles: bin 256 of 4096
        val n = 8192
        val amplitude = 6400.0
        // Writes 256 full cycles over 8192 samples.
        val sine = ShortArray(n) { (amplitude * sin(2 * PI * 256 * it / n)).toInt().toShort() }
        fun spectrum(): IntArray {
            results.clear(); infos.clear()
            // the plug-in subscribes on its own thread, so a first block may come before it listens
            var r: MathComputeResult? = null
            // Makes at most 50 tries of 100 ms each, about five seconds, feeding the same block
            // until one result arrives.
            repeat(50) {
                if (r == null) {
                    scope.fftDeepDataReceiver!!.accept(java.nio.ShortBuffer.wrap(sine))
                    r = results.poll(100, TimeUnit.MILLISECONDS)
                }
            }
            assertNotNull(r)
            return IntArray(r!!.data.lastIndex + 1) { r!!.data[it] }
        }
        // the frequency of bin 256: 10 divisions of the horizontal base span the 4096 bins
        val frequency = com.brinodex.plugin.fft.FFT_HORIZONTAL.values()[fft.oriHoriBase].value * 10 * 256 / 4096

        // RMS, rectangle window, vertical base at the channel's scale: the channel's pixels
        fft.format = 0
        fft.window = 0
        fft.oriVertBase = oneVolt
        fft.vertBase = oneVolt
        val rms = spectrum()
        // The largest bin is 256.
        assertEquals(256, rms.indices.maxByOrNull { rms[it] })
        // 6400 / √2 ≈ 4525.5 ADC RMS, and at 128 ADC per pixel (6400 ADC over 50 pixels) that is
        // about 35.4 pixels.
        assertEquals(amplitude / sqrt(2.0) / 128, rms[256].toDouble(), 2.0)
        val info = infos.poll(5, TimeUnit.SECONDS)
        // The info text must name the bin's frequency in the simplified Hz label.
        assertTrue(info, info.contains(com.brinodex.util.convert.UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(frequency)))

        // dB against 500 ADC, Kaiser window, 50 dB per division: one pixel per dB
        fft.format = 1
        fft.window = 4
        fft.oriVertBase = 5
        fft.vertBase = 5
        // The table's mean divided by 65536 is the window's amplitude gain, which scales the peak.
        val gain = fft.wndTypeMap.getValue("Kaiser_8k").average() / 65536
        val db = spectrum()
        assertEquals(256, db.indices.maxByOrNull { db[it] })
        // The peak is 4525.5 × gain / 500 ADC as a ratio in dB, and since one pixel is one dB, the
        // pixel value is the dB value.
        assertEquals(20 * log10(amplitude / sqrt(2.0) * gain / 500), db[256].toDouble(), 1.0)

        // radians: the scale label comes from the radian table, past the dB table's end
        fft.format = 2
        fft.vertBase = 10
        assertTrue(fft.veriLable, fft.veriLable.endsWith("RAD"))
    }

    @Test
    fun everyFftWindowHasASymmetricTable() {
        val fft = manager.fftPlugin
        fft.wndType.forEachIndexed { i, name ->
            val table = fft.wndTypeMap.getValue(name)
            // Even-indexed windows have 8192 entries and odd-indexed ones have 65536.
            assertEquals(name, if (i % 2 == 0) 8192 else 65536, table.size)
            // The second entry and the second-to-last agree within 2, as a symmetric table
            // requires.
            assertEquals(name, table[1].toDouble(), table[table.size - 2].toDouble(), 2.0)
        }
        val kaiser = fft.wndTypeMap.getValue("Kaiser_8k")
        // Near the centre of its 8192 entries, the Kaiser table reaches full scale, 65536, within
        // 10.
        assertEquals(65536.0, kaiser[4095].toDouble(), 10.0)
        // Its first entry is below 1% of full scale, that is under 655.
        assertTrue(kaiser[0] < 65536 / 100)
    }

    @Test
    fun measurementItemsOnAFrame() {
        val measure = manager.measurePlugin
        scope.channels[0].scaleIndex = oneVolt
        scope.channels[0].offset = 0
        // Picks the timebase of 1 000 000 000 ps, which is 1 ms per division.
        scope.acquisition.scaleIndex = scope.options.timebaseScales.indexOfFirst { it.value_pS == 1_000_000_000L }
        measure.setItemList(
            listOf(
                MeasureItemChannel(0, MeasureTypeVertical.VoltagePeakToPeak),
                MeasureItemChannel(0, MeasureTypeHorizontal.Frequency)
            )
        )
        val results = LinkedBlockingQueue<MeasureValueChange.MeasureResult>()
        measure.pluginResultHandler = Consumer { if (it is MeasureValueChange.MeasureResult) results.put(it) }

        // 2000 samples on 1000 pixels of 10 µs: 5 µs a sample; a square of 200 samples is 1 kHz,
        // from -1 to +1 division
        val square = ShortArray(2000) { (if (it % 200 < 100) 6400 else -6400).toShort() }
        scope.dataConsumer.accept(frame(0 to square))
        val r = results.poll(5, TimeUnit.SECONDS)
        assertNotNull(r)
        val container = r.results!!.resultContainer
        // +6400 to -6400 ADC is two divisions, 2 V at 1 V per division.
        assertEquals("2.000V", container.channelItem(0, MeasureTypeVertical.VoltagePeakToPeak).text)
        // 200 samples × 5 µs give a 1 ms period.
        assertEquals("1.000kHz", container.channelItem(0, MeasureTypeHorizontal.Frequency).text)
    }

    @Test
    fun referenceSlotSavedAndReadBack() {
        val save = manager.savePlugin
        val file = save.getFileByRef(0)
        // 1500 samples start at -5000 and rise by 7 per step, up to 5493, all within Short range.
        val samples = ShortArray(1500) { (it * 7 - 5000).toShort() }
        val done = LinkedBlockingQueue<Boolean>()
        val info = VDSWavFileChannelInfo.ScopeChannelInfo(7, 0, UnitType.V, 0, 10, 0L, 0, 1000)
        deliver(save.buildWavSaveReceiver(0, file, info, listener(done)), 0, samples)
        // The save reports through the listener, and true means it succeeded.
        assertTrue(done.poll(5, TimeUnit.SECONDS)!!)

        val ref = manager.referencePlugin
        val data = ref.readRefData(file.path)!!
        // The samples read back match exactly.
        assertArrayEquals(samples, data.data.copyData())
        val read = data.info as ReferenceDataInfo.ScopeChannelRefDataInfo
        // The file keeps a screen range of 1000 pixels.
        assertEquals(1000, read.screenRange.length)
        assertEquals(25, read.verOffset)

        val bind = ReferenceIndexInfo(ref.getFileName(file.path)!!, ReferenceSource.Local, "2024-01-02 03:04:05", file.path)
        ref.saveRefChannelConfig(0, ReferenceChannelConfig(true, true, bind))
        // The name getFileName gives the file of slot 0 is Ref1.
        assertEquals("Ref1", bind.name)
        // saveRefChannelConfig persisted the binding, since a manager on a new scope reads it
        // back.
        assertEquals(bind, start(newScope()).first.referencePlugin.getRefChannelConfig(0).bindInfo)
    }

    @Test
    fun screenDataSavedAsWavAndCsvAndListedNewestFirst() {
        val save = manager.savePlugin
        val samples = ShortArray(10) { (it * 640).toShort() }
        val done = LinkedBlockingQueue<Boolean>()
        val info = VDSWavFileChannelInfo.ScopeChannelInfo(7, 0, UnitType.V, 0, 10, 0L, 0, 1000)
        // Deleting first makes sure both files come from this test.
        val older = save.getFileByFileName("plugin_test_a").also { it.delete() }
        val newer = save.getFileByFileName("plugin_test_b").also { it.delete() }
        listOf(older, newer).forEach { deliver(save.buildWavSaveReceiver(0, it, info, listener(done)), 0, samples) }
        // Modification times a minute apart fix the order the listing sorts by.
        older.setLastModified(System.currentTimeMillis() - 60_000)
        newer.setLastModified(System.currentTimeMillis())
        assertArrayEquals(samples, manager.referencePlugin.readRefData(newer.path)!!.data.copyData())
        // The prefix filters out any other saved references.
        val names = manager.referencePlugin.getAllLocalRef().map { it.name }.filter { it.startsWith("plugin_test_") }
        assertEquals(listOf("plugin_test_b", "plugin_test_a"), names)

        save.saveFormatChange(SaveFormat.Csv)
        val csvInfo = VDSCsvFileScopeChannelInfo(0.0, 0, 1.0, "V", 0, 1.0, "ms", 1)
        deliver(save.buildCSVSaveReceiver(0, "plugin_test_c", csvInfo, listener(done)), 0, samples)
        val lines = File(manager.env.saveCsvDirectory, "plugin_test_c.csv").readLines()
        assertEquals("ProID,Info,,time,Value,", lines[0])
        // One header line plus one line per sample gives 1 + 10 lines.
        assertEquals(11, lines.size)
        // 640 ADC is 5 pixels, 0.1 of a division of 1 V
        assertEquals(listOf(0.0, 0.1, 0.2), lines.drop(1).take(3).map { it.split(",")[4].toDouble() })
        assertTrue(lines[1].startsWith("GenTime,"))
    }

    @Test
    fun userSetWrittenAndRecovered() {
        val sr = manager.saveRecoveryPlugin
        val prefs = PrefManager().apply { initialize(folder, scope) }
        manager.displayPlugin.brightness = 30
        manager.phaseScalePlugin.angle = 720
        scope.channels[0].scaleIndex = 4

        val file = File(manager.env.saveSetDirectory, "plugin_test.SaveRecovery").also { made += it }
        // runtime.json is written by the PrefManager, and each plug-in id gets its own entry from
        // onSavePluginSet.
        val entries = mutableMapOf<String, (OutputStream) -> Unit>("runtime.json" to { prefs.runtimeSave(it) })
        manager.getPluginsMap().keys.forEach { id -> entries[id] = { out -> manager.env.onSavePluginSet(id, out) } }
        sr.saveSet(FileOutputStream(file), entries)

        // Values are changed after the save so the recovery has to put the saved ones back.
        manager.displayPlugin.brightness = 90
        manager.phaseScalePlugin.angle = 360
        scope.channels[0].scaleIndex = 7

        // Each plug-in entry is handed to that plug-in's onCallPluginSet, and runtime.json goes to
        // assignSet.
        sr.recovery(file, { id -> { json -> manager.getPlugin(id)!!.onCallPluginSet(json) } }, prefs::assignSet)
        assertEquals(30, manager.displayPlugin.brightness)
        assertEquals(720, manager.phaseScalePlugin.angle)
        assertEquals(4, scope.channels[0].scaleIndex)
        assertTrue(sr.getAllLocalSet().any { it.name == "plugin_test" })
        assertEquals(null, sr.getFileName("/sets.old/plugin_test")) // no extension, a dot in the folder
    }

    @Test
    fun factoryResetOfEveryPlugin() {
        manager.mathPlugin.expression = "CH1"
        manager.fftPlugin.window = 3
        manager.mathManagePlugin.mathType = 1
        manager.measurePlugin.setItemList(listOf(MeasureItemChannel(0, MeasureTypeVertical.VoltageMaximum)))
        manager.referencePlugin.saveRefChannelConfig(1, ReferenceChannelConfig(true, true, null))
        manager.savePlugin.saveChannel = 2
        manager.displayPlugin.brightness = 10
        manager.cursorPlugin.xSwitch = true
        manager.configPlugin.setTheDecimalSymbol(TheDecimalSymbolType.Comma)
        manager.phaseScalePlugin.cylinderNum = 8

        manager.onFactorySet()

        // Each plug-in is back at its default: an empty expression, window 0, math type -1, no
        // items, no binding, channel 0.
        assertEquals("", manager.mathPlugin.expression)
        assertEquals(0, manager.fftPlugin.window)
        assertEquals(-1, manager.mathManagePlugin.mathType)
        assertTrue(manager.measurePlugin.channelMeasureItems.isEmpty())
        assertFalse(manager.referencePlugin.getRefChannelConfig(1).hasBind)
        assertEquals(0, manager.savePlugin.saveChannel)
        // Brightness returns to 90, not to 0.
        assertEquals(90, manager.displayPlugin.brightness)
        assertFalse(manager.cursorPlugin.xSwitch)
        assertEquals(TheDecimalSymbolType.Point, manager.configPlugin.getTheDecimalSymbolTypeSave())
        assertEquals(4, manager.phaseScalePlugin.cylinderNum)
    }
}
