package home.draw.waveformscope.datacenter

/**
 * The kinds of drawing data a layer can ask to be told about; the data centre reports each change
 * under one of these.
 */
enum class DataType {
    Waveform,
    Background,
    BusData,
    Cursor,
    PhaseScale,
    Channel,
    Horizontal,
    Trigger,
    Math,
    MathOffset,
    MathShow,
}
