/*
 * Draws one blood pressure reading as a vertical line from systolic to diastolic, with a filled
 * triangle at each end and an X at the mean. drawPoint treats y as the diastolic position and
 * turns systolic and mean into offsets from it. drawBp then draws the line, both triangles through
 * drawTriangle, and the X.
 */
package vet.inpulse.android.customviews.graph

import android.graphics.Canvas
import android.graphics.Paint

import vet.inpulse.android.customviews.PointLine

internal class BpDrawer(
    private val firstValueX: Int,
    private val lastValueX: Int,
    private val firstValueY: Int,
    private val lastValueY: Int,
    val paint: Paint
): PointLine.Point<BpMeasurement>(firstValueX, lastValueX, firstValueY, lastValueY){

    // Triangle is drawn in a rectangle of 2 * triangleWidth by 2 * triangleHeight
    var triangleWidth: Float = 28f
    var triangleHeight: Float = 28f

    /**
     * The colors and stroke widths are copied into the paints below once, at construction, so
     * assigning these vars later does not change what is drawn.
     */
    var bpAverageStrokeWidth: Float = 12f
    var bpAverageColor = paint.color
    val bpAveragePaint = Paint().also {
        it.color = bpAverageColor
        it.strokeWidth = bpAverageStrokeWidth
        it.isAntiAlias = true
        it.strokeCap = Paint.Cap.ROUND
    }
    var bpLineMeasurementStrokeWidth: Float = 6f
    var bpLineColor = paint.color
    val bpLineMeasurementPaint = Paint().also {
        it.color = bpLineColor
        it.strokeWidth = bpLineMeasurementStrokeWidth
        it.style = Paint.Style.STROKE
    }
    var bpTriangleColor = paint.color
    val trianglePaint = Paint().also {
        it.color = bpTriangleColor
        it.isAntiAlias = true
    }

    var avgLineSize: Float = 18f

    /**
     * With systolic above diastolic, the systolic triangle is turned 180 degrees so that both
     * apexes point into the line.
     */
    private fun drawBp(canvas: Canvas, x: Float, systolicY: Float, diastolicY: Float, avgY: Float, paint: Paint, paintTriangle: Paint)
            = with(canvas){
        drawTriangle(this, x, systolicY, triangleWidth, triangleHeight, 180f, paintTriangle, paintTriangle.color)
        drawLine(x, systolicY, x, diastolicY, paint)
        drawTriangle(this, x, diastolicY, triangleWidth, triangleHeight, 0f, paintTriangle, paintTriangle.color)
        // These two diagonals form an X of half-size avgLineSize centred on (x, avgY).
        drawLine(x - avgLineSize, avgY - avgLineSize,x + avgLineSize, avgY + avgLineSize, bpAveragePaint  )
        drawLine(x + avgLineSize, avgY - avgLineSize,x - avgLineSize, avgY + avgLineSize, bpAveragePaint  )
    }

    private fun drawTriangle(canvas: Canvas,
                             posX: Float,
                             posY: Float,
                             triangleWidth: Float,
                             triangleHeight: Float,
                             angle: Float,
                             paint: Paint,
                             colorCenterId: Int) {
        var lastY = posY + triangleHeight
        val centerColor = Paint().also { it.color = colorCenterId }
        var finalY = posY - triangleHeight
        with(canvas){
            // Unrotated, the apex is triangleHeight above posY. The rotation about (posX, posY) is
            // undone at the end so that later drawing on the shared canvas is not turned.
            rotate(angle,posX,posY )

            drawLine(posX - triangleWidth, lastY , posX + triangleWidth, lastY,  paint)
            drawLine(posX - triangleWidth, lastY, posX, finalY, paint) // Left
            drawLine(posX, finalY, posX + triangleWidth, lastY, paint) // Right

            // Fill the triangle with thin rectangles from both halves
            var leftX = posX - triangleWidth
            var Xi = posX
            var Yi = lastY
            // Each pass adds a 1 px strip to each half, stepping 0.5 px in x and 1 px in y, which
            // follows the edges when width equals height. At 28 by 28, 57 passes cover each half
            // between its outer corner and the apex.
            while(leftX <= posX){
                drawRect(leftX, Yi, leftX + 1 , lastY, centerColor)
                drawRect(Xi, finalY,Xi+1 , lastY, centerColor)
                Yi--
                leftX += 0.5f
                Xi += 0.5f
                finalY++
            }
            rotate(-angle,posX,posY )
        }
    }

    /**
     * Each offset is y plus (diastolic minus value) / stepValueY * stepY. For example, systolic
     * 120, diastolic 80, stepValueY 10, stepY 20 and y 500 give 420, which is above y because
     * canvas y grows downward.
     */
    override fun drawPoint(
        point: BpMeasurement,
        x: Float,
        y: Float,
        stepX: Float,
        stepY: Float,
        stepValueX: Int,
        stepValueY: Int,
        canvas: Canvas
    ) = drawBp(canvas,
        x,
        getPosition(x, y, point.systolic.toFloat(), point.diastolic, stepY, stepValueY),
        y,
        getPosition(x, y, point.avg.toFloat(), point.diastolic, stepY, stepValueY),
        bpLineMeasurementPaint,
        trianglePaint
    )

    /**
     * Each reading is placed by its time, truncated toward zero, and by its diastolic value.
     */
    override fun getPointValue(point: BpMeasurement): Pair<Int, Int> = Pair(point.time.toInt(), point.diastolic)

    // Y position of a value relative to the diastolic base line
    private fun getPosition(
        initialX: Float,
        initialY: Float,
        diastolic: Float,
        value: Int,
        stepY: Float,
        stepValueY: Int
    ): Float = (value - diastolic) / stepValueY * stepY + initialY

}
