package home.right.trigger

/**
 * The trigger types the user picks in the trigger menu; the order is the tab order of the menu
 * (TopTriggerView indexes entries by tab position), and the bus entries carry "S1"/"S2" in their
 * names (BusInfoView matches the bus name against it).
 */
enum class UserTriggerType {
    Common,
    Edge,
    Pulse,
    S1Bus,
    S2Bus
}
