/*
 * Draws each oxygen saturation reading as an outlined square centred on the point, with its value
 * printed inside in bold, centred text. drawPoint hands the reading to drawSpo2 with two paints
 * built at construction from the given paint's color and text size. Later changes to the color,
 * size and stroke vars therefore do not reach those paints.
 */
package vet.inpulse.android.customviews.graph

import android.graphics.Canvas
import android.graphics.Paint

import vet.inpulse.android.customviews.PointLine

internal class Spo2Drawer(
    val scale: Float,
    private val firstValueX: Int,
    private val lastValueX: Int,
    private val firstValueY: Int,
    private val lastValueY: Int,
    val paint: Paint
): PointLine.Point<Spo2Measurement>(firstValueX, lastValueX, firstValueY, lastValueY){

    var spo2SquareSize: Float = 36f
    var squareMeasurementStrokeWidth: Float = 4.0f
    var squareMeasurementColor = paint.color
    val squareMeasurementPaint = Paint().also {
        it.color = squareMeasurementColor
        it.style = Paint.Style.STROKE
        it.textAlign = Paint.Align.CENTER
        it.strokeWidth = squareMeasurementStrokeWidth
    }
    var textMeasurementSize = paint.textSize
    var textMeasurementColor = paint.color
    val textMeasurementPaint = Paint().also {
        it.textSize = textMeasurementSize
        it.color = textMeasurementColor
        it.textAlign = Paint.Align.CENTER
        it.isFakeBoldText = true
    }

    private fun drawSpo2(
        canvas: Canvas,
        value: Int,
        positionX: Float,
        positionY: Float,
        paintText: Paint,
        paintSquare: Paint
    ) = with (canvas) {
        val str = value.toString()
        val nSpo2SquareSize = (spo2SquareSize * scale)
        val newPositionY = positionY - nSpo2SquareSize
        drawRect(positionX - nSpo2SquareSize, newPositionY, positionX + nSpo2SquareSize, positionY + nSpo2SquareSize, paintSquare)
        // The text baseline sits half of the half-side below the centre. With spo2SquareSize 36
        // and scale 1, the square spans y-36 to y+36 and the baseline is at y+18.
        drawText(str, positionX, (positionY - newPositionY)/2 + positionY, paintText)
    }

    override fun drawPoint(
        point: Spo2Measurement,
        x: Float,
        y: Float,
        stepX: Float,
        stepY: Float,
        stepValueX: Int,
        stepValueY: Int,
        canvas: Canvas
    ) = drawSpo2(canvas, point.value, x, y, textMeasurementPaint, squareMeasurementPaint)

    /**
     * Each reading is placed by its time, truncated toward zero, and by its saturation value.
     */
    override fun getPointValue(point: Spo2Measurement): Pair<Int, Int> = Pair(point.time.toInt(), point.value)

}
