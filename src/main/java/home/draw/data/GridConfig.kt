/*
 * Grid drawing flags: whether the grid is drawn, solid lines per direction, and sub-grid points
 * per direction; only the two solidity flags default to false.
 */
package home.draw.data

data class GridConfig(
    val hasGrid: Boolean = true,
    val horizontalGridSolid: Boolean = false,
    val verticalGridSolid: Boolean = false,
    /**
     * 是否需要在水平方向的网格线的交点处 打上水平方向刻度线的点
     * 默认需要
     */
    val hasHorizontalSubGridPoint: Boolean = true,
    /**
     * 是否需要在垂直方向的网格线的交点处 打上垂直方向刻度线的点
     * 默认需要
     */
    val hasVerticalSubGridPoint: Boolean = true,
)
