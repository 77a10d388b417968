package home.top.menu.save

/**
 * Text-change callback for the input field; the new text is ignored.
 */
val InputFieldTextChanged: (String) -> Unit = { }
