/*
 * Axis a gesture is classed along; None means no direction chosen.
 */
package home.draw.base

//声明手势的方向
enum class GestureDirection{
	None, Vertical, Horizontal
}
