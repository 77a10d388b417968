package home.centre

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Draws the cursor readout labels for the Y and X axes.
@Composable
private fun CursorInfoView(
    zoomHeight: Int,
    isCursorOpen: Boolean,
    textColor: Color,
    isYOn: Boolean,
    deltaY: String,
    y1: String,
    y2: String,
    isXOn: Boolean,
    deltaX: String,
    x1: String,
    x2: String,
    fractionOfDeltaX: String,
) {
    // Nothing is composed while the cursor is closed.
    if (isCursorOpen) {
        // Top padding follows the zoom view's height plus 70 dp, so zoomHeight 100 puts the labels
        // 170 dp down. fillMaxWidth with Alignment.End keeps each 200 dp block against the right
        // edge, 150 dp in.
        Column(
            modifier = Modifier
                .padding(top = (zoomHeight + 70).dp, end = (150).dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.End,
        ) {
            // The Y and X flags are independent. If both are off, the empty column still takes its
            // padding.
            if (isYOn) {
                Column(
                    modifier = Modifier
                        .width(200.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = deltaY,
                        color = textColor,
                    )
                    Text(
                        text = y1,
                        color = textColor,
                    )
                    Text(
                        text = y2,
                        color = textColor,
                    )
                }
            }
            // When both axes are on, this four-line block stacks below the Y block. It adds
            // fractionOfDeltaX after the two X values.
            if (isXOn) {
                Column(
                    modifier = Modifier
                        .width((200).dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = deltaX,
                        color = textColor,
                    )
                    Text(
                        text = x1,
                        color = textColor,
                    )
                    Text(
                        text = x2,
                        color = textColor,
                    )
                    Text(
                        text = fractionOfDeltaX,
                        color = textColor,
                    )
                }
            }
        }
    }
}
