/*
 * Builds the widget layer subclass for the window's type. It passes the window's draw size, widget
 * database and event transfer center, in that order.
 */
package home.draw.waveformscope.layer

import home.draw.base.WindowType
import home.draw.waveformscope.window.WaveformScopeWindowBase

/**
 * FWW OWW NZW Widgets均会有一些功能指示层，比如Scale之类的
 */
class WidgetsLayerFactory : AbstractLayerFactory {
    override fun getLayer(window: WaveformScopeWindowBase): WaveformScopeLayerBase {
        // There is no else branch, so every WindowType must be listed here. Each call returns a
        // new layer instance.
        return when (window.getType()) {
            WindowType.FWW -> {
                FWWWidgetLayer(
                    window.windowDrawSize,
                    window.databaseGroup.widgetDatabase,
                    window.eventTransferCenter
                )
            }

            WindowType.OWW -> {
                OWWWidgetLayer(
                    window.windowDrawSize,
                    window.databaseGroup.widgetDatabase,
                    window.eventTransferCenter
                )
            }

            WindowType.NZW -> {
                NZWWidgetLayer(
                    window.windowDrawSize,
                    window.databaseGroup.widgetDatabase,
                    window.eventTransferCenter
                )
            }
        }
    }
}
