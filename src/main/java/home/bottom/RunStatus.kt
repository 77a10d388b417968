package home.bottom

/**
 * What the Run/Stop button shows: waiting for a trigger (yellow), stopped (red), running (green).
 */
enum class RunStatus {
    Wait,
    Stop,
    Run
}
