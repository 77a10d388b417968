/*
 * Touch gesture stages: press, movement, release, or None.
 */
package home.draw.base

//手势阶段
enum class GestureStage{
	Down, Moving, Up,None
}
