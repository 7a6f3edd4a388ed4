/*
 * Sealed hierarchy with two open variants: Point carries mutable start and end coordinates for
 * PointDrawer, and Line only adopts LineDrawer.
 */
package vet.inpulse.android.customviews

import vet.inpulse.android.customviews.graph.LineDrawer
import vet.inpulse.android.customviews.graph.PointDrawer

sealed class PointLine<out T> {
	/**
	 * The coordinates are vars, so a Point can be moved after it is created.
	 */
	open class Point<T> (
		override var initialPointX: Int,
		override var finalPointX: Int,
		override var initialPointY: Int,
		override var finalPointY: Int
	): PointLine<T>(), PointDrawer<T> {
		override fun getPointValue(point: T): Pair<Int, Int> = Pair(0, 0)
	}
	open class Line<T>: PointLine<T>(), LineDrawer<T>
}
