/*
 * Converts Scope objects to and from JSON, parsing with plainJson and writing indented text with
 * indentedJson.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ext.assign
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import java.io.InputStream
import java.io.OutputStream
import kotlin.io.readText

fun InputStream.jsonAsScopeObject(): Scope {
    // Reads the whole stream into memory as UTF-8 text and leaves closing the stream to the
    // caller.
    val text = bufferedReader().readText()
    return text.jsonAsInstrContextObject()
}

fun String.jsonAsInstrContextObject(): Scope {
    plainJson.parse(Scope.serializer(), this).also {
        return it
    }
}

// Copies the live scope into a serializable Scope and writes it as JSON
fun runtimeSave(scope: IScope, output: OutputStream) {
    val snapshot = Scope(scope.options)
    snapshot assign scope
    snapshot.save(output)
}

fun Scope.save(output: OutputStream) {
    // Flushing is needed because the buffered writer is never closed, so the caller keeps
    // ownership of output.
    output.bufferedWriter().run {
        write(toJson())
        flush()
    }
}

fun Scope.toJson(): String {
    return indentedJson.stringify(Scope.serializer(), this)
}
