/*
 * Draws each heart rate reading as a filled circle centred on the given point, with a radius of
 * fcSize times scale, and places it by its truncated time and its value.
 */
package vet.inpulse.android.customviews.graph

import android.graphics.Canvas
import android.graphics.Paint

import vet.inpulse.android.customviews.PointLine

internal class FcDrawer(
    private val scale: Float,
    private val firstValueX: Int,
    private val lastValueX: Int,
    private val firstValueY: Int,
    private val lastValueY: Int,
val paint: Paint
): PointLine.Point<FcMeasurement>(firstValueX, lastValueX, firstValueY, lastValueY){

    var fcSize: Float = 24f
    var fcRoundColor = paint.color
    val fcRoundPaint = Paint().also { it.color = fcRoundColor }

    private fun drawFc(
        canvas: Canvas,
        positionX: Float,
        positionY: Float,
        circleSize: Float,
        paint: Paint
    ) = with(canvas){
        // drawPoint passes the constructor paint here. For example, fcSize 24 at scale 1.5 gives a
        // 36 px radius.
        drawCircle(positionX, positionY, (circleSize * scale), paint)
    }


    override fun drawPoint(
        point: FcMeasurement,
        x: Float,
        y: Float,
        stepX: Float,
        stepY: Float,
        stepValueX: Int,
        stepValueY: Int,
        canvas: Canvas
    ) = drawFc(canvas, x, y, fcSize, paint)

    override fun getPointValue(point: FcMeasurement): Pair<Int, Int> = Pair(point.time.toInt(), point.value)

}
