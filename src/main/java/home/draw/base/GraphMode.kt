package home.draw.base

/**
 * Only two modes; an exhaustive when must handle both.
 */
enum class GraphMode(){
	Normal, 	//正常模式
	Navigation 	//导航模式
}
