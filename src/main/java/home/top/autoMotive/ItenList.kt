/*
 * Renders string or image lists in fixed-column lazy grids. ItenList and AltList keep a remembered
 * selected index, overwrite it with the caller's defaultCurrentIndex whenever their body
 * recomposes, set it locally on a click and then report the index through onClick. A caller that
 * wants a click to stick should pass that index back. HintList pairs each config entry with an
 * image path by position, shows an optional hint row, and ends with a confirm button that calls
 * onClick.
 */
package home.top.autoMotive

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.vds.launch.automotive.ChannelConfig

import home.custom.DefaultBotton

import java.util.ArrayList

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun ItenList(
    items: SnapshotStateList<String>, defaultCurrentIndex: Int = 0, spanCount: Int,
    onClick: (Int) -> Unit,
) {

    var currentIndex by remember { mutableStateOf(defaultCurrentIndex) }
    // Runs on every recomposition of this body, so the caller's value replaces any index a click
    // set. For example, after a click on index 2, a parent recomposition that still passes 0 moves
    // the highlight back to 0.
    currentIndex = defaultCurrentIndex


    // Both cell styles share the 40 dp height, so rows keep their size when the highlight moves.
    // Only the fill versus the outline differs.
    val select = Modifier.height(40.dp).background(ColorUtility.pickOnBgColor, RoundedCornerShape(4.dp))

    val unselected = Modifier.height(40.dp).border(1.dp, ColorUtility.borderColor, RoundedCornerShape(4.dp))

    //每行展示的item数量
    LazyVerticalGrid(
        columns = GridCells.Fixed(spanCount),
        modifier = Modifier.padding(top = 10.dp, start = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {

        // The position in items is the identity used both for highlighting and for the value
        // passed to onClick.
        itemsIndexed(items) { index, item ->
            Box(
                modifier = (if (currentIndex == index) select else unselected).clickable {
                    // The local index is set before the callback, so the highlight changes at once
                    // even if the caller does nothing with the index.
                    currentIndex = index
                    onClick(index)
                },
                contentAlignment = Alignment.Center
            ) {
                Text(text = item, color = ColorUtility.whiteColor, fontSize = 12.sp)
            }
        }

    }

}

@Composable
fun AltList(
    items: SnapshotStateList<String>, defaultCurrentIndex: Int = 0,
    onClick: (Int) -> Unit
) {

    // Keeps the same state rules as ItenList. The grid is fixed at three columns, and selection is
    // shown by text colour only, with no box.
    var currentIndex by remember { mutableStateOf(defaultCurrentIndex) }
    currentIndex = defaultCurrentIndex


    //每行展示的item数量
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.padding(start = 10.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {

        itemsIndexed(items) { index, item ->
            Text(
                text = item,
                modifier = Modifier.clickable {
                    // The index is updated before onClick, for the same reason as in ItenList.
                    currentIndex = index
                    onClick(index)
                },
                color = if (currentIndex == index) ColorUtility.pickOnBgColor else ColorUtility.whiteColor,
                fontSize = 12.sp
            )
        }

    }

}


/**
 * The entries of items are never read, only counted. imgs must hold at least as many paths as
 * items, or imgs[index] throws.
 */
@Composable
fun HintList(items: SnapshotStateList<ChannelConfig>, imgs: ArrayList<String>, hintData: String, onClick: () -> Unit) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        //每行展示的item数量
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(top = 10.dp, start = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {

            itemsIndexed(items) { index, _ ->
                Image(
                    painterResource(imgs[index]),
                    contentDescription = null
                )
            }

        }

        // weight(1f) gives this row the Column height left after the grid, which pushes the
        // confirm box to the bottom.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The icon and text appear only when hintData is neither empty nor the literal
            // unknown. Otherwise the row stays blank but keeps its weighted space.
            if(hintData != "" && hintData != "unknown"){

                Image(
                    painterResource("auto_motive_note.png"),
                    contentDescription = "background"
                )

                Text(
                    text = hintData,
                    modifier = Modifier.padding(start = 5.dp).weight(1f),
                    color = ColorUtility.whiteColor,
                    textAlign = TextAlign.Center,

                    style = TextStyle(
                        fontSize = 12.sp,
                    )
                )
            }

        }

        Box(modifier = Modifier.fillMaxWidth().padding(end = 10.dp, bottom = 10.dp), contentAlignment = Alignment.CenterEnd) {

            // The label comes from the common_confirm key, and the button sits at the right edge
            // because of CenterEnd.
            DefaultBotton(modifier = Modifier.size(60.dp, 30.dp), content = LocalizationManager.getString("common_confirm"), contentSize = 12.sp, selected = false, onClick = onClick)

        }

    }

}
