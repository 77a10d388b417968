/*
 * Pairs a refresh kind with a list of integer indices.
 */
package com.brinodex.plugin.reference

data class ReferenceRefreshEvent(val type: ReferenceRefreshType, val indexList: List<Int>)
