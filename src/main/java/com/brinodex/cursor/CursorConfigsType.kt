/*
 * Lists cursor settings by name, covering every CursorConfigs field except the two unit params.
 */
package com.brinodex.cursor

enum class CursorConfigsType {
    Switch,
    Mode, Window, InfoPosition, ManualSource, Type, Line, TraceX1Source, TraceX2Source, XUnits, YUnits
}
