package home.top.trigger.common

/**
 * Sealed root for trigger common events; no subtypes are declared here.
 */
sealed class TriggerCommonEvent
