/*
 * Pairs a Reader with a path string so both travel as one value.
 */
package com.brinodex.vds.launch.automotive

import java.io.Reader

data class ReaderInfo(val reader: Reader, val path: String)
