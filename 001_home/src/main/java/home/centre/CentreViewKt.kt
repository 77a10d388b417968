package home.centre

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import utils.ColorUtility

@Composable
private fun FFTInfoView(zoomHeight: Int, fftInfoEnable:Boolean, fftInfo: String){
    if (fftInfoEnable){
        // Top padding is zoomHeight plus 20dp, so zoomHeight 300 places the text 320dp down.
        Text(text = fftInfo, modifier = Modifier.padding( start = 110.dp,top=zoomHeight.dp+20.dp) , color = ColorUtility.red_500)
    }
}

@Composable
private fun AutoText(text: String,autoEnable: Boolean,dotNum : Int,progress: Int){
    if (autoEnable) {
        // The second ellipsis blinks on even and odd dotNum values
        var dotString = "\u2026"+ if (dotNum%2==0){"\u2026"} else {" "}
        // Progress is printed as given with a percent sign; nothing here clamps it to 0–100.
        Text(text = "$text $dotString $progress" + "%", modifier = Modifier.padding(start=150.dp,top=100.dp), color = ColorUtility.red_500)
    }
}
