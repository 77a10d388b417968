/*
 * Runs the desktop window for a scope application: it shows the window, does one-time startup on
 * first composition, links to a USB device in the background, and saves state on close. scopeHal
 * starts as a mock and is replaced by a ScopeHal once the USB link is made. scopeAsImpl is built
 * lazily the first time it is used. Startup goes in this order: Koin setup, strings, plugins, the
 * USB thread, then model registration.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

import com.brinodex.impl.ScopeAsImpl
import com.brinodex.impl.createScopeImpl
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.plugin.CacheStore
import com.brinodex.plugin.PluginManager
import com.brinodex.serialization.PrefManager
import com.brinodex.util.toText
import com.brinodex.vds.instr.DefaultCacheStore
import com.brinodex.vds.instr.HorizontalModel
import com.brinodex.vds.instr.RuntimeEnv
import com.brinodex.vds.launch.usb.UsbIOAdapter

import home.RuntimeConfig
import home.bottom.BottomModel
import home.bottom.ScaleModel
import home.bottom.cursor.CursorInfoBuilder
import home.bottom.cursor.CursorModel
import home.bottom.phasescale.PhaseScaleModel
import home.draw.graph.GraphViewModel
import home.right.channel.ChannelModel
import home.right.math.MathIntent
import home.right.math.model.MathManageModel
import home.right.math.vm.MathManageVm
import home.right.reference.ReferenceModel
import home.right.trigger.TriggerLevelModel
import home.right.trigger.TriggerModel
import home.right.trigger.TriggerVm
import home.top.TopModel
import home.top.autoMotive.AutoMotiveModel
import home.top.menu.about.AboutIntent
import home.top.menu.about.AboutVm
import home.top.menu.display.DisplayModel
import home.top.menu.measure.MeasureModel
import home.top.menu.save.SaveModel
import home.top.menu.setting.SaveRecoveryModel
import home.top.menu.setting.SettingModel

import java.awt.Dimension
import java.io.File
import java.util.Locale

import javax.swing.JFrame

import kotlin.concurrent.thread

import org.koin.core.parameter.parametersOf

import scope.DeviceIdentity
import scope.flow.IScopeHal
import scope.flow.MockScopeHal
import scope.flow.ScopeHal

import utils.AutomotiveUtilty
import utils.KoinUtils
import utils.LocalizationManager
import utils.UsbConnect

/**
 * Holds a mock until executeUsb swaps in a real ScopeHal, so scopeAsImpl always has a HAL to read
 * from.
 */
private var scopeHal: IScopeHal = MockScopeHal()

private val scopeAsImpl: ScopeAsImpl by lazy {
    // The lambda reads scopeHal each time it is called, so it returns the scopeUtil of whichever
    // HAL is current at that moment.
    createScopeImpl(option = ScopeOption.createScopeOption()) {
        scopeHal.scopeUtil
    }
}
fun main() = application {
    Window({
        // Saving runs before exitApplication so that plugin, preference and USB state is handled
        // while the app is still alive. With neither property set, the title reads "Unknown
        // VUnknown".
        onClose()
        exitApplication()
    }, title = System.getProperty("APP_MARK", "Unknown") + " V" + System.getProperty("APP_VERSION_NAME", "Unknown")) {
        App()
    }
}
/**
 * Prevents startup from running again when App recomposes. It is set to true as the first step of
 * init.
 */
internal var init = false
@Composable
private fun FrameWindowScope.App() {
    if (!init) init()
    this.setMinimumSize()
    MaterialTheme {
        TopBottomSample()
    }
}

@Composable
internal fun init() = run {
    init = true
    KoinUtils.init()
    LocalizationManager.loadStrings(Locale.getDefault().language)
    initPlugins()
    connectUsb()
    RuntimeConfig.setScopeData(scopeAsImpl)
    injectModel()
    AutomotiveUtilty.prepareAutomotive()
}
private fun initPlugins() = run {
    // The folder is relative to the working directory and is created if it is missing.
    val plugins = File("plugins").apply { if (!exists()) mkdirs() }

    val cacheStore: CacheStore by lazy { DefaultCacheStore(scopeAsImpl) }

    get<PluginManager>().initialize(scopeAsImpl, RuntimeEnv(), plugins, cacheStore)
    get<PrefManager>().apply {
        initialize(plugins, scopeAsImpl)
        // Restores saved runtime settings only after initialize has given the manager its folder
        // and scope.
        resumeFromRuntime()
    }
}
fun connectUsb() {

    // Polls every 2 s with no timeout, so init does not block. open and executeUsb run only after
    // an adapter appears.
    thread {
        while (UsbConnect.ioAdapter == null) {
            Thread.sleep(2000L)
        }
        UsbConnect.open()
        executeUsb()
    }


}

private fun executeUsb() {
    val aboutVm: AboutVm by injectOnly()
    val mathManageVm: MathManageVm by injectOnly()

    UsbConnect.io?.also {
        // On success the callback replaces the shared scopeHal with a hardware-backed HAL.
        val identity = UsbConnect.connectUsb(it, scopeHal, scopeAsImpl) { ioAdapter, sbm, flowDelegate ->
            scopeHal = ScopeHal(ioAdapter, sbm, scopeAsImpl, flowDelegate)
        }

        // If the connection does not give a right value, an empty DeviceIdentity is dispatched
        // instead.
        aboutVm.onDispatch(AboutIntent.SetDeviceIdentity(identity.rightOrNull() ?: DeviceIdentity()))
        mathManageVm.onDispatch(MathIntent.ExamineSwitch)
    }
}

/**
 * Blocks the caller, polling once per second, until an adapter exists. It then starts an endless
 * loop that requests waveform data every second.
 */
fun startUsb() {
    var usb = UsbConnect.ioAdapter
    while (usb == null) {
        Thread.sleep(1000)
        usb = UsbConnect.ioAdapter
    }
    // Evaluates to 400000, which is passed as the block size for the binary query.
    val block = 40000 * 10

    thread {
        while (true) {
            Thread.sleep(1000L)
            val str = usb.query_binary_data(":WAV:DATA?", block)
            // Replies shorter than 1000 bytes are reported as "str:null" even when they are not
            // null.
            if (str != null && str.remaining() >= 1000) {
                println("bb.toText(100):" + str.toText(100))
            } else {
                println("str:null")
            }
        }

    }
    return
}

fun exitUsb() {
    UsbConnect.io?.also {
        it.close()
        println("already close")
    }
}
@Composable
private fun injectModel() {
    // Each get resolves its model with scopeAsImpl at startup. ReferenceModel is the only one
    // resolved without parameters.
    get<BottomModel> { parametersOf(scopeAsImpl) }
    get<ScaleModel> { parametersOf(scopeAsImpl) }
    get<DisplayModel> { parametersOf(scopeAsImpl) }
    get<SettingModel> { parametersOf(scopeAsImpl) }
    get<ChannelModel> { parametersOf(scopeAsImpl) }
    get<TriggerModel> { parametersOf(scopeAsImpl) }
    get<TriggerLevelModel> { parametersOf(scopeAsImpl) }
    get<MathManageModel> { parametersOf(scopeAsImpl) }
    get<PhaseScaleModel> { parametersOf(scopeAsImpl) }
    get<CursorModel> { parametersOf(scopeAsImpl) }
    get<CursorInfoBuilder> { parametersOf(scopeAsImpl) }
    get<TopModel> { parametersOf(scopeAsImpl) }
    get<MeasureModel> { parametersOf(scopeAsImpl) }
    get<SaveModel> { parametersOf(scopeAsImpl) }
    get<HorizontalModel> { parametersOf(scopeAsImpl) }
    get<AcqScaleChangeHandler> { parametersOf(scopeAsImpl) }
    get<ReferenceModel>()
    get<TriggerVm> { parametersOf(scopeAsImpl) }
    get<AutoMotiveModel> { parametersOf(scopeAsImpl) }
    get<SaveRecoveryModel> { parametersOf(scopeAsImpl) }
    val measure = rememberTextMeasurer()
    // Keying remember on the measurer keeps the same parameter lambda across recompositions while
    // the measurer is unchanged.
    get<GraphViewModel>(remember(measure) { { parametersOf(scopeAsImpl, measure) } })
}
internal fun onClose() = run {
    // Plugin state is written to the plugin folder first. Preferences are saved next, then the USB
    // adapter is closed, and finally subscribers are unregistered.
    get<PluginManager>().apply {
        env.onSave(pluginFolder)
    }
    get<PrefManager>().apply {
        runtimeSave()
    }
    get<UsbIOAdapter>().apply {
        close()
    }
    RuntimeConfig.allUnregisterSubscriber()
}

private fun FrameWindowScope.setMinimumSize() {
    // The root pane's parent is the window's JFrame. This runs on every composition of App.
    val frame = this.window.rootPane.parent as JFrame
    frame.minimumSize = Dimension(1200, 675)
}
