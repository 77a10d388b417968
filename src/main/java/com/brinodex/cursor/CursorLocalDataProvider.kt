/*
 * Holds one mutable CursorLocalData that implementers expose for reading and replacing.
 */
package com.brinodex.cursor

interface CursorLocalDataProvider {
    var cursorLocalData: CursorLocalData
}
