/*
 * Data event wrapping a single content string, compared and copied by value.
 */
package com.brinodex.vds.domain.cmd

data class ScpiParserEvent(val content:String)
