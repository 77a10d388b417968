/*
 * Holds the whole cursor state in one mutable data class whose defaults are cursor off, manual
 * mode, main window, CH1 on every source, X-axial type on line X1, seconds on X and FollowChannel
 * on Y.
 */
package com.brinodex.cursor

/**
 * The unit params default to (-225, 450) for X and (-125, 250) for Y.
 */
data class CursorConfigs(
        var switch: Boolean = false,
        var mode: CursorModeChoose = CursorModeChoose.Manual,
        var window: CursorWindowChoose = CursorWindowChoose.Main,
        var infoPosition: CursorInfoPosition = CursorInfoPosition.Local,
        var manualSource: CursorSourceChoose = CursorSourceChoose.CH1,
        var type: CursorTypeChoose = CursorTypeChoose.XAxial,
        var line: CursorLineChoose = CursorLineChoose.X1,
        var traceX1Source: CursorSourceChoose = CursorSourceChoose.CH1,
        var traceX2Source: CursorSourceChoose = CursorSourceChoose.CH1,
        var xUnits: CursorUnits = CursorUnits.Second,
        var yUnits: CursorUnits = CursorUnits.FollowChannel,
        var xUnitParam: CursorUnitParam = CursorUnitParam(-225, 450),
        var yUnitParam: CursorUnitParam = CursorUnitParam(-125, 250)
)
