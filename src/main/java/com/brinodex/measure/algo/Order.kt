/*
 * Chooses the first or the last edge in an edge list.
 */
package com.brinodex.measure.algo

enum class Order {
    First, Last
}
