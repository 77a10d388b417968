/*
 * Mutable pair of channel numbers with data-class equality and copy.
 */
package home.top.menu.measure

data class PhaseCh(var ch1: Int, var ch2: Int)
