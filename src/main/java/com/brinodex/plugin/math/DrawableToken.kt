/*
 * A formula piece shown on screen, either plain text or a channel number.
 */
package com.brinodex.plugin.math

sealed class DrawableToken {
    class StringToken(val txt: String) : DrawableToken()
    class ChannelToken(val value: Int) : DrawableToken()
}
