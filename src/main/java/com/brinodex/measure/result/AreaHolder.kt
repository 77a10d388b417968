/*
 * Holds an integer area together with its text, which the given function formats once when the
 * holder is built.
 */
package com.brinodex.measure.result

class AreaHolder(area: Int, getArea: (Int) -> String) : CacheTextHolder<Int>(area, getArea(area))
