package vet.inpulse.android.customviews.graph

import android.graphics.Canvas

/**
 * drawPoint defaults to Unit, so an implementation that does not override it draws nothing.
 */
interface PointDrawer<T>{

    /**
     * Initial point
     */
    var initialPointY: Int
    var initialPointX: Int

    /**
     * Final point
     */
    var finalPointY: Int
    var finalPointX: Int

    /**
     * Given a point, extract the value of the X and Y axes needed to map
     */
    fun getPointValue(point: T): Pair<Int, Int>

    /**
     * Draw a point into canvas
     * @param y The starting Y value that indicates the base to grow the bar
     */
    fun drawPoint(
        point: T,
        x: Float,
        y: Float,
        stepX: Float,
        stepY: Float,
        stepValueX: Int,
        stepValueY: Int,
        canvas: Canvas,
    ) = Unit
}
