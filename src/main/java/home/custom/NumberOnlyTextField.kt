package home.custom

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import utils.ColorUtility

/**
 * A field for a whole number in [min]..[max]. Only digits can be typed; an entry outside the range
 * is refused and the field keeps its text. [onValueChange] gets every accepted entry, never an
 * empty one, so its text always reads as a number; an emptied field keeps the last number.
 */
@Composable
fun NumberOnlyTextField(
    modifier: Modifier = Modifier,
    min: Int,
    max: Int,
    value: Int,
    onValueChange: (TextFieldValue) -> Unit
) {
    var text by remember { mutableStateOf(TextFieldValue(value.toString())) }
    // A number the caller sets itself (not the one just typed) replaces the text.
    var shown by remember { mutableStateOf(value) }
    if (shown != value) {
        shown = value
        if (text.text.toIntOrNull() != value) {
            text = TextFieldValue(value.toString(), TextRange(value.toString().length))
        }
    }
    BasicTextField(
        value = text,
        onValueChange = {
            when {
                it.text.isEmpty() -> text = it
                it.text.all { c -> c.isDigit() } && it.text.length <= max.toString().length &&
                    it.text.toInt() in min..max -> {
                    text = it
                    onValueChange(it)
                }
            }
        },
        modifier = modifier,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        textStyle = TextStyle(color = ColorUtility.whiteColor, textAlign = TextAlign.Center),
        cursorBrush = SolidColor(ColorUtility.whiteColor)
    )
}
