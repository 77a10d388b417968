/*
 * Renders a horizontally scrolling row of text chips on a rounded background and reports taps on a
 * chip by its index through onClick. The chip whose index equals defaultCurrentIndex is
 * highlighted. No selection state is kept here, so the highlight moves only when the caller passes
 * a new index after onClick. When conditionText is given, an extra fixed-size button follows the
 * last chip and calls onClickCondition.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import utils.ColorUtility

/**
 * The caller's modifier is applied to every chip Box, not to the outer Row, so any size or padding
 * passed in repeats on each chip.
 */
@Composable
fun SelectTypeList(
    modifier: Modifier = Modifier,
    items: ArrayList<String>,
    defaultCurrentIndex: Int = 0,
    conditionText: String? = null,
    onClickCondition: (() -> Unit)? = null,
    onClick: (Int) -> Unit,
) {
    Row(
        modifier = Modifier.background(ColorUtility.selectBgColor, RoundedCornerShape(5.dp)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LazyRow(
            modifier = Modifier.padding(5.dp)
        ){
            itemsIndexed(items){ index, item ->
                Box(
                    modifier = modifier
                        .background(if(defaultCurrentIndex == index) ColorUtility.pickOnBgColor else ColorUtility.transparencyColor, RoundedCornerShape(5.dp))
                        .clickable { onClick(index) },
                    contentAlignment = Alignment.Center
                ){
                    // The selected chip gets white text and the others get offTextColor; for
                    // example, defaultCurrentIndex 2 highlights the third item, while an index
                    // outside the list highlights nothing.
                    Text(
                        text = item,
                        color = if(defaultCurrentIndex == index) ColorUtility.whiteColor else ColorUtility.offTextColor,
                        style = TextStyle(fontSize = 14.sp)
                    )
                }
                // Condition button is appended after the last item
                if(index == items.size-1 && conditionText != null){
                    // The button is emitted inside the last item's lambda, so it scrolls with the
                    // chips; an empty list runs no item, so the button never shows, and a tap does
                    // nothing when onClickCondition is null.
                    Box(
                        modifier = Modifier
                            .size(80.dp, 40.dp)
                            .background(ColorUtility.blackColor)
                            .border(1.dp, ColorUtility.borderColor)
                            .clickable { onClickCondition?.let { t -> t() } },
                        Alignment.Center
                    ){
                        Text(
                            text = conditionText,
                            color = ColorUtility.whiteColor,
                            style = TextStyle(fontSize = 14.sp)
                        )
                    }
                }
            }
        }
    }
}
