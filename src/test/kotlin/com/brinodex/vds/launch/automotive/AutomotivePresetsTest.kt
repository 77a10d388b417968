/*
 * These tests write an automotive config with two groups and one language file into a temporary
 * folder once per class, then initialise the shared AutomotiveManager from them. The tests read
 * groups, items and alternatives back, resolve texts through valueResolve, and hand one preset's
 * measure items and phase-scale settings to a fresh PluginManager. Every test relies on the
 * manager state set up in writeFiles.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.result.MeasureTypeHorizontal
import com.brinodex.measure.result.MeasureTypeVertical
import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.phasescale.PhaseScalePreference
import com.brinodex.vds.launch.automotive.make.writeConfigFile
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.Locale

/**
 * The automotive presets as AutomotiveManager reads them from the config and language files.
 */
class AutomotivePresetsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val tmp = TemporaryFolder()

        /**
         * The preset selects channels 0 and 1 with time scale 12. It measures frequency on channel
         * 0 and peak-to-peak voltage on channel 1. Its phase scale is on, with 6 cylinders, angle
         * 720 and lines from -400 to 400.
         */
        private val preset = Alternative(
            "sensor.crankshaft.inductive", "sensor.crankshaft.inductive.guide", "crank.png",
            commonConfig = CommonConfig(
                channelSelection = listOf(0, 1), timeScale = 12,
                measureItemChannelList = listOf(
                    MeasureItemChannel(0, MeasureTypeHorizontal.Frequency),
                    MeasureItemChannel(1, MeasureTypeVertical.VoltagePeakToPeak)
                )
            ),
            phaseScaleConfig = PhaseScaleConfig(true, 6, 720, -400, 400)
        )

        @BeforeClass
        @JvmStatic
        fun writeFiles() {
            val dir = tmp.newFolder(AUTOMOTIVE_DIR)
            val langDir = File(dir, AUTOMOTIVE_LANGUAGE_DIR).apply { mkdirs() }
            // The "networks" item lists one alternative with its own id, which the first test
            // expects sameNameSingle to report as true.
            val config = AutoOscConfig(
                groups = mutableListOf(
                    Group("sensor", 5, mutableListOf(Item("sensor.crankshaft", mutableListOf(preset.id)))),
                    Group("networks", 4, mutableListOf(Item("networks.lin", mutableListOf("networks.lin"))))
                ),
                all_alternatives = mutableMapOf(preset.id to preset, "networks.lin" to Alternative("networks.lin"))
            )
            val configFile = File(dir, AUTOMOTIVE_CONFIG_FILE_NAME)
            writeConfigFile(config, configFile)
            // The language file has no locale part in its name and no "networks" key; the first
            // test expects that key to resolve to "unknown".
            File(langDir, "$AUTOMOTIVE_LANGUAGE_FILE_PREFIX.$PROPERTIES_SUFFIX").writeText(
                "sensor = Sensors\nsensor.crankshaft = Crankshaft\nsensor.crankshaft.inductive.guide = Clip the probe on\n"
            )
            // Init runs only after both files are written, so the manager reads complete files.
            AutomotiveManager.init(configFile, langDir)
        }
    }

    @Test
    fun groupsItemsAndAlternativesListedWithTheirTexts() {
        val config = AutomotiveManager.config
        assertEquals(listOf("sensor", "networks"), config.groups.map { it.id })
        val item = config.groups[0].items.single()
        assertEquals(listOf(preset.id), item.alternativeThumbs)
        // The commonConfig read back equals the one written, so every field survives
        // writeConfigFile and the reading side.
        assertEquals(preset.commonConfig, config.all_alternatives.getValue(item.alternativeThumbs[0]).commonConfig)
        assertEquals(true, config.groups[1].items[0].sameNameSingle())

        // The resolver is held in a local called text and applied as an extension to each key.
        val text = AutomotiveManager.valueResolve
        assertEquals("Sensors", "sensor".text())
        assertEquals("Crankshaft", item.id.text())
        assertEquals("Clip the probe on", preset.guideText.text())
        assertEquals("unknown", "networks".text())
    }

    @Test
    fun languageFileIsReadAgainWhenTheLocaleChanges() {
        val before = Locale.getDefault()
        val text = AutomotiveManager.valueResolve
        try {
            assertEquals("Sensors", "sensor".text())
            // The switch always lands on a locale other than the current one, so the lookup really
            // runs under a changed default.
            Locale.setDefault(if (before == Locale.GERMANY) Locale.JAPAN else Locale.GERMANY)
            assertEquals("Sensors", "sensor".text())
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun presetMeasureItemsAndPhaseScaleGoToThePlugins() {
        val alternative = AutomotiveManager.config.all_alternatives.getValue(preset.id)
        val plugins = PluginManager()
        // as AutoMotiveModel.setMeasureType and setPhaseScale hand them over
        val items = mutableListOf<Any>()
        items.addAll(alternative.commonConfig.measureItemChannelList)
        // The preset leaves measureItemDelayList at its default. The assertion below expects the
        // plugin to hold exactly one delay item, keyed "RPHAse".
        items.addAll(alternative.commonConfig.measureItemDelayList)
        plugins.measurePlugin.setItemListFromAutoMotive(items)
        alternative.phaseScaleConfig.run {
            // PhaseScalePreference takes the config's fields by position: switch, cylinders,
            // angle, first line, last line.
            plugins.phaseScalePlugin.prefFromAutoMotive(PhaseScalePreference(switch, cylinderNum, angle, firstLineValue, lastLineValue))
        }

        assertEquals(preset.commonConfig.measureItemChannelList, plugins.measurePlugin.channelMeasureItems)
        assertEquals("RPHAse", plugins.measurePlugin.delayMeasureItems.single().key)
        assertEquals(6, plugins.phaseScalePlugin.cylinderNum)
        assertEquals(720, plugins.phaseScalePlugin.angle)
        // The time scale is only read back from the config and is not passed to either plugin.
        assertEquals(12, alternative.commonConfig.timeScale)
    }
}
