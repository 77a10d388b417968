/*
 * Keeps a list of channel-tagged waveform elements and draws each one through a single shared
 * painter. Both replacing and drawing lock on the list, so a draw never sees a half-replaced list.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.graphics.drawscope.DrawScope

import com.brinodex.waveformbase.WaveformGraphElement
import com.brinodex.waveformbase.WaveformGraphElementPainter

import home.draw.widget.ChannelType

class NewWaveformPainter {


   var waveformPainter = WaveformGraphElementPainter()

    var waveformGraphElements = mutableListOf<Pair<ChannelType, WaveformGraphElement>>()


    fun setGraphElement(elements: List<Pair<ChannelType, WaveformGraphElement>>) {
        synchronized(this.waveformGraphElements){
            this.waveformGraphElements.clear()
            this.waveformGraphElements.addAll(elements)
        }
    }



    fun draw(canvas: DrawScope) {
        synchronized(waveformGraphElements) {
            this.waveformGraphElements.forEach {
                // Only the element is passed; the channel tag plays no part in drawing.
                waveformPainter.drawWaveform(canvas, it.second)
            }
        }
    }
}
