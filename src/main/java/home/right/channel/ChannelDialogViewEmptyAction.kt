/*
 * Holds a no-argument function that does nothing, usable as a placeholder callback.
 */
package home.right.channel

internal val ChannelDialogViewEmptyAction = fun() {}
