/*
 * Draws a chart on a View: a horizontal axis with tick marks, a vertical axis with tick marks and
 * dotted grid lines, optional text labels beside each axis, and data points handed to PointLine
 * drawers. Callers supply data through setData or addData and positions through setGraphPosition
 * and the two subtitle setters, each of which stores state and calls invalidate. onDraw first
 * draws axes and labels from the current tick counts. Then, for each Point dataset, it widens the
 * value range through changePoints, recomputes the pixel size of one tick and maps every item to
 * pixels with mapToAxis before handing it to the drawer.
 */
package vet.inpulse.android.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import vet.inpulse.android.customviews.graph.PointDrawer

class GraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var finalHorizontalValue = 0
    var finalVerticalValue = 0
    var initialHorizontalValue = 0
    var initialVerticalValue = 0
    /**
     * Chart origin offset. The Y value is a baseline from which paddingBottom is subtracted to get
     * the pixel row of the horizontal axis.
     */
    var graphPositionX = 0f
    var graphPositionY = 0f
    /**
     * Overwritten on each draw of a Point dataset with the pixel width and height of one tick
     * interval.
     */
    var graphStepX = 0f
    var graphStepY = 0f
    var horizontalSubtitlePositionX = 0f
    var horizontalSubtitlePositionY = 0f
    var verticalSubtitlePositionX = 0f
    var verticalSubtitlePositionY = 0f
    /**
     * Each dataset is kept with its drawer, with the item type erased to Any so that datasets of
     * different types share one list.
     */
    private val listOfPoints = mutableListOf<Pair<List<Any>, PointLine<Any>>>()

    var dottedLineColor = Color.GRAY
    /**
     * The apply block runs once at construction, so the paint keeps the color held then;
     * reassigning dottedLineColor later leaves this paint unchanged. The axis and subtitle paints
     * below copy their vars the same way.
     */
    val dottedLinePaint = Paint().apply {
        color = dottedLineColor
        isAntiAlias = true
    }

    var horizontalAxisStrokeWidth = 3f
    var horizontalAxisColor = Color.BLACK
    val horizontalAxisPaint = Paint().apply {
        color = horizontalAxisColor
        strokeWidth = horizontalAxisStrokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    var verticalAxisStrokeWidth = 3f
    var verticalAxisColor = Color.BLACK
    val verticalAxisPaint = Paint().apply {
        color = verticalAxisColor
        strokeWidth = verticalAxisStrokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    var horizontalSubPaddingTop = 30f
    var horizontalSubPaddingLeft = 0f
    /**
     * Besides sizing the paint once, this value is read on every draw to shift each horizontal
     * label left.
     */
    var horizontalSubtitleTextSize = 40f
    val horizontalSubtitleTextPaint = Paint().apply {
        textSize = horizontalSubtitleTextSize
        color = Color.BLACK
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }

    var verticalSubtitleTextSize = 40f
    val verticalSubtitleTextPaint = Paint().apply {
        textSize = verticalSubtitleTextSize
        color = Color.BLACK
        textAlign = Paint.Align.RIGHT
        isAntiAlias = true
    }

    var graphScale: Float = 1f
    var verticalScale: Float = 1f
    var horizontalScale: Float = 1f
    var graphBackgroundColor: Int = Color.WHITE
    var markingSize: Float = 16f
    var horizontalSubtitleTextScale: Float = 0.14f
    var verticalSubtitleTextScale: Float = 0.14f

    /**
     * The defaults start above the end, so the first Point dataset with values between 1 and 299
     * moves both bounds in changePoints. After that the ranges only widen, and setData does not
     * reset them.
     */
    var initialValueX = 299
    var finalValueX = 1
    var initialValueY = 299
    var finalValueY = 1

    /**
     * Number of tick intervals per axis, used as a divisor on every draw. It stays 10 until data
     * changes it, and zero makes the integer divisions throw ArithmeticException.
     */
    var horizontalPoints = 10
    var verticalPoints = 10

    var listHorizontalSubtitle: List<String> = emptyList()
    var listVerticalSubtitle: List<String> = emptyList()

    /**
     * Data value covered by one tick interval; mapToAxis divides each value by it.
     */
    var horizontalPointStepValue = 10
    var verticalPointStepValue = 10

    /**
     * With these defaults a grid line is 18 px dashes starting every 28 px, leaving 10 px gaps.
     */
    var dottedLineInterval = 28f
    var dottedLineDash = 18f

    /**
     * Only a bound that the data passes is moved. Example with step 10, data 37 to 82 and the
     * default range 299 to 1: initialPoint gives 30, minus 20 gives 10; finalPoint gives 90; the
     * count becomes (90 - 10) / 10 = 8.
     */
    private fun changeHorizontalPoints(initialPointX: Int, finalPointX: Int) {
        if (initialValueX > initialPointX) {
            initialValueX = initialPoint(horizontalPointStepValue, initialPointX) - (horizontalPointStepValue * 2)
        }
        if (finalValueX < finalPointX) {
            finalValueX = finalPoint(horizontalPointStepValue, finalPointX)
        }
        // Integer division, so a span that is not a whole number of steps loses the remainder.
        horizontalPoints = countPoints(finalValueX, initialValueX, horizontalPointStepValue)
    }

    /**
     * Runs once per Point dataset in each onDraw pass and does nothing while the data stays inside
     * the current range.
     */
    private fun changePoints(initialPointX: Int, finalPointX: Int, initialPointY: Int, finalPointY: Int) {
        if (initialPointX < initialValueX || finalPointX > finalValueX) {
            changeHorizontalPoints(initialPointX, finalPointX)
        }
        if (initialPointY < initialValueY || finalPointY > finalValueY) {
            changeVerticalPoints(initialPointY, finalPointY)
        }
    }

    private fun changeVerticalPoints(initialPointY: Int, finalPointY: Int) {
        if (initialValueY > initialPointY) {
            // The vertical lower bound gets one step of margin below the floored value, where the
            // horizontal one gets two. Example with step 10 and data 45 to 120: 40 - 10 = 30, 130,
            // giving 10 intervals.
            initialValueY = initialPoint(verticalPointStepValue, initialPointY) - verticalPointStepValue
        }
        if (finalValueY < finalPointY) {
            finalValueY = finalPoint(verticalPointStepValue, finalPointY)
        }
        verticalPoints = (finalValueY - initialValueY) / verticalPointStepValue
    }

    private fun countPoints(finalPointX: Int, initialPointX: Int, pointStepValue: Int): Int {
        return (finalPointX - initialPointX) / pointStepValue
    }

    private fun drawDottedLine(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        stopX: Float,
        stopY: Float,
        step: Float,
        lineDash: Float,
        paint: Paint
    ) {
        // Coordinates are truncated to Int. A dash starts every step pixels from startX, so with
        // 100 to 200 and step 28 dashes start at 100, 128, 156 and 184, and the last one reaches
        // 202, past stopX.
        var x = startX.toInt()
        val stepEnd = stopX.toInt()
        val multiplier = step.toInt()
        val canvasY = startY
        for (element in x..stepEnd step multiplier) {
            canvas.drawLine(
                element.toFloat(),
                canvasY,
                (element + lineDash).toFloat(),
                stopY,
                paint
            )
        }
    }

    private fun drawGraph(
        canvas: Canvas,
        graphPositionX: Float,
        graphPositionY: Float,
        graphStepX: Float,
        graphStepY: Float,
        graphScale: Float
    ) {
        setBackgroundColor(graphBackgroundColor)
        drawHorizontalAxis(
            canvas,
            graphPositionX,
            graphPositionY,
            horizontalPoints,
            horizontalScale,
            horizontalAxisPaint
        )
        // horizontalPoints is passed so the grid lines end at the right end of the horizontal
        // axis.
        drawVerticalAxis(
            canvas,
            graphPositionX,
            graphPositionY,
            horizontalPoints,
            verticalPoints,
            verticalScale,
            verticalAxisPaint,
            dottedLinePaint
        )
    }

    private fun drawHorizontalAxis(
        canvas: Canvas,
        graphPositionX: Float,
        graphPositionY: Float,
        horizontalPoints: Int,
        horizontalScale: Float,
        paint: Paint
    ) {
        // Width and paddings are Int, so the division is integer before the scale is applied.
        // Example: width 1000, paddings 40 and 40, 7 intervals gives 920 / 7 = 131 px, not 131.4.
        val stepValue = (width - paddingLeft - paddingRight) / horizontalPoints * horizontalScale
        val startX = graphPositionX + paddingLeft
        val startY = graphPositionY - paddingBottom
        // Draws horizontalPoints + 1 ticks, pointing down from the axis by markingSize.
        for (i in 0..horizontalPoints) {
            canvas.drawLine(
                i * stepValue + startX,
                startY,
                i * stepValue + startX,
                startY + markingSize,
                paint
            )
        }
        canvas.drawLine(
            startX,
            startY,
            startX + stepValue * horizontalPoints,
            startY,
            paint
        )
    }

    private fun drawHorizontalSubtitle(
        canvas: Canvas,
        graphPositionX: Float,
        horizontalPoints: Int,
        graphPositionY: Float,
        horizontalScale: Float,
        listSubtitle: List<String>,
        subPaint: Paint
    ) {
        // Uses the same spacing as the axis. A non-empty list must hold at least horizontalPoints
        // + 1 labels, or indexing throws. Each label is centered, shifted left by the text size
        // and placed 55 px below the axis.
        val stepValue = (width - paddingLeft - paddingRight) / horizontalPoints * horizontalScale
        val startX = graphPositionX + paddingLeft
        val startY = graphPositionY - paddingBottom
        if (listSubtitle.isNotEmpty()) {
            for (i in 0..horizontalPoints) {
                canvas.drawText(
                    listSubtitle[i],
                    i * stepValue + startX - horizontalSubtitleTextSize,
                    startY + 55f,
                    subPaint
                )
            }
        }
    }

    private fun drawVerticalAxis(
        canvas: Canvas,
        graphPositionX: Float,
        graphPositionY: Float,
        horizontalPoints: Int,
        verticalPoints: Int,
        verticalScale: Float,
        paint: Paint,
        linePaint: Paint
    ) {
        // Integer division again. Example: height 600, paddings 20 and 40, 10 intervals gives 54
        // px per tick.
        val stepValue = (height - paddingTop - paddingBottom) / verticalPoints * verticalScale
        val horizontalStepValue = (width - paddingLeft - paddingRight) / horizontalPoints
        // Right end of the horizontal axis, computed without horizontalScale.
        val startX = graphPositionX + paddingLeft + horizontalStepValue * horizontalPoints
        val startY = graphPositionY - paddingBottom
        val startXaxis = graphPositionX + paddingLeft
        for (i in 0..verticalPoints) {
            canvas.drawLine(
                startXaxis,
                startY - i * stepValue,
                startXaxis - markingSize,
                startY - i * stepValue,
                paint
            )
        }
        canvas.drawLine(
            startXaxis,
            startY,
            startXaxis,
            startY - verticalPoints * stepValue,
            paint
        )
        // Starts at 1 because row 0 coincides with the horizontal axis.
        for (i in 1..verticalPoints)
            drawDottedLine(
                canvas,
                startXaxis,
                startY - i * stepValue,
                startX,
                startY - i * stepValue,
                dottedLineInterval,
                dottedLineDash,
                linePaint
            )
    }

    private fun drawVerticalSubtitle(
        canvas: Canvas,
        graphPositionX: Float,
        graphPositionY: Float,
        verticalPoints: Int,
        verticalScale: Float,
        listSubtitle: List<String>,
        subPaint: Paint
    ) {
        // A non-empty list must hold verticalPoints + 1 labels.
        val stepValue = (height - paddingBottom - paddingTop) / verticalPoints * verticalScale
        val startXaxis = graphPositionX + paddingLeft
        val startYaxis = graphPositionY - paddingBottom
        if (listSubtitle.isNotEmpty()) {
            for (i in 0..verticalPoints) {
                // Labels are right-aligned 40 px left of the axis and moved down by textSize - 26,
                // which is 14 px with the default size of 40.
                canvas.drawText(
                    listSubtitle[i],
                    startXaxis - 40f,
                    startYaxis - i * stepValue + verticalSubtitleTextSize - 26f,
                    subPaint
                )
            }
        }
    }

    /**
     * Rounds up to the next multiple of the literal 10, whatever the step. A value already on a
     * multiple moves one full step. Example: 82 becomes 90, and 80 with step 10 becomes 90.
     */
    private fun finalPoint(pointStepValue: Int, finalPointValue: Int): Int {
        if ((finalPointValue % 10) == 0) {
            return finalPointValue + pointStepValue
        }
        return finalPointValue + 10 - (finalPointValue % 10)
    }

    // Largest multiple of pointStepValue that is not above initialPointValue
    private fun initialPoint(pointStepValue: Int, initialPointValue: Int): Int {
        return initialPointValue - initialPointValue.mod(pointStepValue)
    }

    private fun mapToAxis(
        valueX: Int,
        valueY: Int,
        graphPositionX: Float,
        graphPositionY: Float,
        graphInitialValueX: Int,
        graphInitialValueY: Int,
        horizontalPointStepValue:Int,
        verticalPointStepValue:Int,
        graphStepX:Float,
        graphStepY: Float,
        graphScale: Float
    ): Pair<Float, Float> {
        // Example: value 37, step 10 and 115 px per tick give 3.7 * 115 = 425.5 px from the axis
        // origin.
        val graphPointX = valueX.toFloat()/horizontalPointStepValue * graphStepX
        val graphPointY = valueY.toFloat()/verticalPointStepValue * graphStepY
        // graphInitialValueX / horizontalPointStepValue is Int division, so an initial value that
        // is not a multiple of the step is floored. Continuing the example with initial value 10
        // and position 0: 425.5 - 115 = 310.5. graphScale multiplies the position offset as well.
        val graphX = (graphPositionX + graphPointX - (graphInitialValueX/horizontalPointStepValue * graphStepX)) * graphScale
        // Y grows downward, so the value is subtracted from the baseline and the initial-value
        // offset added back.
        val graphY = (graphPositionY -graphPointY + (graphInitialValueY/verticalPointStepValue * graphStepY)) * graphScale
        return Pair(graphX, graphY)
    }

    /**
     * The casts are unchecked and erased at runtime. A drawer that is neither Point nor Line is
     * not stored, but the view is still invalidated.
     */
    fun <T> addData(data: List<T>, drawer: PointLine<T>) {
        when (drawer) {
            is PointLine.Point -> listOfPoints.add(data as List<Any> to drawer as PointLine<Any>)
            is PointLine.Line -> listOfPoints.add(data as List<Any> to drawer as PointLine<Any>)
        }
        invalidate()
    }

    /**
     * positionX and positionY replace the graph origin for these labels only, so they line up with
     * the axis only when they equal the values given to setGraphPosition.
     */
    fun drawListHorizontalSubtitle(list: List<String>, positionX: Float, positionY: Float) {
        listHorizontalSubtitle = list
        horizontalSubtitlePositionX = positionX
        horizontalSubtitlePositionY = positionY
        invalidate()
    }

    fun drawListVerticalSubtitle(list: List<String>, positionX: Float, positionY: Float) {
        listVerticalSubtitle = list
        verticalSubtitlePositionX = positionX
        verticalSubtitlePositionY = positionY
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGraph(canvas, graphPositionX, graphPositionY, graphStepX, graphStepY, graphScale)
        drawHorizontalSubtitle(
            canvas,
            horizontalSubtitlePositionX,
            horizontalPoints,
            horizontalSubtitlePositionY,
            horizontalScale,
            listHorizontalSubtitle,
            horizontalSubtitleTextPaint
        )
        drawVerticalSubtitle(
            canvas,
            verticalSubtitlePositionX,
            verticalSubtitlePositionY,
            verticalPoints,
            verticalScale,
            listVerticalSubtitle,
            verticalSubtitleTextPaint
        )
        for ((drawRows, drawer) in listOfPoints) {
            when (drawer) {
                is PointLine.Point -> {
                    drawer as PointDrawer<Any>
                    // Sized from the canvas rather than from the view's width and height used by
                    // the axis methods.
                    val graphWidth = canvas.width - paddingRight - paddingLeft
                    val graphHeight = canvas.height - paddingTop - paddingBottom
                    // The range may widen here, after the axes and labels of this pass were drawn
                    // with the old tick counts, so the new counts reach the axes on a later draw.
                    changePoints(drawer.initialPointX, drawer.finalPointX, drawer.initialPointY, drawer.finalPointY)
                    val graphStepX = graphWidth.toFloat() / horizontalPoints
                    val graphStepY = graphHeight.toFloat() / verticalPoints
                    this.graphStepX = graphStepX
                    this.graphStepY = graphStepY

                    // getPointValue is called twice per item, and both coordinates are converted
                    // to Int before mapping.
                    drawRows.forEachIndexed { i, item ->
                        val axisPosition = mapToAxis(
                            drawer.getPointValue(item).first.toInt(),
                            drawer.getPointValue(item).second.toInt(),
                            graphPositionX,
                            graphPositionY,
                            initialValueX,
                            initialValueY,
                            horizontalPointStepValue,
                            verticalPointStepValue,
                            graphStepX,
                            graphStepY,
                            graphScale
                        )
                        // Padding is added after mapToAxis, so graphScale does not scale it.
                        drawer.drawPoint(
                            point = item,
                            x = axisPosition.first + paddingLeft,
                            y = axisPosition.second - paddingBottom,
                            stepX = graphStepX,
                            stepY = graphStepY,
                            stepValueX = horizontalPointStepValue,
                            stepValueY = verticalPointStepValue,
                            canvas = canvas
                        )
                    }
                }

                is PointLine.Line -> {}
            }
        }
        invalidate()
    }

    /**
     * Removes all datasets before adding this one. The value ranges and tick counts remain as
     * widened by earlier data.
     */
    fun <T> setData(data: List<T>, drawer: PointLine<T>) {
        listOfPoints.clear()
        addData(data, drawer)
    }

    /**
     * Moves the axes and points. Subtitles keep their own positions.
     */
    fun setGraphPosition(positionX: Float, positionY: Float) {
        this.graphPositionX = positionX
        this.graphPositionY = positionY
        invalidate()
    }
}
