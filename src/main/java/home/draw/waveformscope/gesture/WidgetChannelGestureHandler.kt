/*
 * Hit-tests a single touch against channel markers at the left edge and trigger markers at the
 * right edge, then turns vertical drags into pixel deltas for the listener. A hit in onDown stores
 * the selection (selectedCH or selectedTg, isChannelLevel, prePoints), and onMove reads that
 * state, so drags expect an earlier hit. Marker y positions come from setChannelPoints and
 * setTriggerPoints.
 */
package home.draw.waveformscope.gesture

import androidx.compose.ui.geometry.Size
import home.draw.widget.ChannelType
import java.awt.Point
import kotlin.math.abs

class WidgetChannelGestureHandler(
    private val listener:WidgetChannelGestureHandlerListener,
    private var windowSize:Size
):TouchEventHandler {
    private var prePoints = listOf<Point>()
    private var channelPoints = listOf<Pair<ChannelType,Int>>()
    /**
     * Holds two triggers at y = 0 until setTriggerPoints replaces them.
     */
    private var triggerPoints = listOf(0,0)

    private var selectedCH = ChannelType.CH1
    private var selectedTg = 0
    private var isChannelLevel = true

    fun setWindowSize(size: Size){
        this.windowSize = size
    }

    fun setChannelPoints(list:List<Pair<ChannelType,Int>>){
        this.channelPoints = list
    }

    fun setTriggerPoints(list:List<Int>){
        this.triggerPoints = list
    }


    override fun onDown(points: List<Point>): Boolean {
        if(points.size!=1)
            return false

        val pxColor = points[0]

        for((channelType,yInt) in channelPoints.asReversed()){
            // Channel markers are hit in the leftmost 25 px within 15 px vertically. The points
            // follow the draw order, so the last one, drawn on top, wins; channels are checked
            // before triggers.
            if(pxColor.x<25 && abs(pxColor.y-yInt)<15){
                listener.onChannelSelect(channelType)
                selectedCH = channelType
                prePoints = points
                isChannelLevel = true
                return true
            }
        }

        // A trigger is hit within 40 px of the right edge and 20 px vertically; in an 800-wide
        // window, x must exceed 760. The first matching index wins, and the return leaves onDown
        // from inside the inline lambda.
        triggerPoints.forEachIndexed { index, yInt ->
            if(pxColor.x+40>windowSize.width && abs(pxColor.y-yInt)<20){
                listener.onTriggerSelect(index)
                selectedTg = index
                prePoints = points
                isChannelLevel = false
                return true
            }
        }

        return false
    }

    override fun onMove(points: List<Point>): Boolean {
        if(points.size!=1)
            return false

        if(isChannelLevel){
            // Deltas of 3 px or less do not update prePoints, so they add up. Starting from y 100,
            // a move to 102 reports nothing, and a later move to 104 reports 4.
            if(abs(points[0].y-prePoints[0].y)>3){
                listener.onChannelMove(selectedCH,points[0].y-prePoints[0].y)
                prePoints = points
            }
        }
        else{
            if(abs(points[0].y-prePoints[0].y)>3){
                listener.onTriggerMove(selectedTg,points[0].y-prePoints[0].y)
                prePoints = points
            }
        }

        // A miss in onDown keeps the previous selection, and any single-point move returns true.
        return true
    }

    override fun onUp(points: List<Point>) {

    }

    override fun onLongPress() {
    }
}
