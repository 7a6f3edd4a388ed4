/*
 * Draws a chart of pressure readings: each reading is a vertical line from its sys value down to
 * its dia value, with arrowheads at both ends and an X at its mean, beside a column of numeric
 * axis labels and optional horizontal guide lines. Colors, thicknesses and marker sizes come from
 * XML attributes, which init reads once into the Paint fields. onSizeChanged caches the padding
 * and the padded content size in pl/pr/pt/pb/w/h, and onDraw depends on those values. setData
 * replaces the stored list and schedules a redraw. On every pass onDraw derives the value range,
 * label texts and Y scale from the stored list, then places readings by timestamp or in equal
 * slots, depending on horizontalAxisMode.
 */
package vet.inpulse.android.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import vet.inpulse.android.R

/**
 * The lint check for TypedArray recycling is suppressed here; init recycles the array itself in a
 * finally block.
 */
@SuppressLint("Recycle")
class NibpHistoryChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Main modes for vertical and horizontal axis.
    enum class HorizontalAxisMode {
        /**
         * Readings are placed in equal-width slots in list order, and timestamps are ignored.
         */
        UNIFORM,
        /**
         * Each reading's x is proportional to its time since the earliest timestamp in the list.
         */
        TIME
    }

    enum class VerticalAxisMode {
        /**
         * The Y range is exactly the lowest dia to the highest sys, split into 5 labels.
         */
        COMPACT,
        /**
         * The Y range is widened outward to multiples of the step from extensionFor50, with one
         * label per step.
         */
        ROUNDED
    }

    /**
     * Screen y grows downward, so UP puts the arm ends below the tip.
     */
    enum class ArrowDirections {
        UP,
        DOWN
    }

    // Containing non converted input data: SYS, MEAN, DIA and TIME.
    data class NibpPressures(val sys: Float, val mean: Float, val dia: Float, val time: Long)

    // General variables.
    private var measurements: ArrayList<NibpPressures> = arrayListOf()
    /**
     * The stroke width and color here are defaults; init overwrites both from the attributes.
     */
    private val linePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth =  2F
        color = Color.BLACK
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val textPaint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
    }
    private val xPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2F
        color = Color.BLACK
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val upArrowPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2F
        color = Color.BLACK
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val downArrowPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2F
        color = Color.BLACK
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    /**
     * Its color defaults to transparent in init, so guide lines are invisible unless
     * nhc_legendLineColor is set. Its width stays at 1.
     */
    private val legendLinePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth =  1F
        color = Color.BLACK
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    /**
     * These are filled in only by onSizeChanged and stay 0 until the first layout. w and h are the
     * width and height inside the padding.
     */
    private var pl = 0
    private var pr = 0
    private var pt = 0
    private var pb = 0
    private var h = 0
    private var w = 0

    /**
     * Draws two strokes that meet at (ori_x, ori_y), from points dim to the left and right and dim
     * up or down. Example: tip (50,100), dim 5, UP gives lines from (45,105) and (55,105), a
     * chevron pointing up.
     */
    private fun drawArrow(canvas: Canvas, ori_x: Float, ori_y: Float, direction: ArrowDirections, dim: Float, paint: Paint) {
        // calculate first side
        val pt1x: Float = ori_x - dim
        val pt2y: Float = when (direction) {
            ArrowDirections.UP -> ori_y + dim
            ArrowDirections.DOWN -> ori_y - dim
        }

        val pt3x = ori_x + dim

        // draw lines
        canvas.drawLine(pt1x, pt2y, ori_x, ori_y, paint)
        canvas.drawLine(pt3x, pt2y, ori_x, ori_y, paint)
    }

    // PRIVATE UTILITY FUNCTIONS
    private fun drawX(canvas: Canvas, centerX: Float, centerY: Float, dim: Float) {
        // Top Y
        val top_y = centerY - dim

        // Bottom Y
        val bottom_y = centerY + dim

        // left x
        val left_x = centerX - dim

        // right x
        val right_x = centerX + dim

        // The two diagonals of a square with half-side dim centered on the point form the X.
        canvas.drawLine(left_x, top_y, right_x, bottom_y, xPaint)
        canvas.drawLine(left_x, bottom_y, right_x, top_y, xPaint)
    }

    // calc UTILS
    private val rect = Rect()

    // List storing actual vertical legend value
    private var legends: ArrayList<String> = arrayListOf()

    /**
     * Each value is rounded to a whole unit before mapping, and each resulting y is rounded to a
     * whole pixel. The sys arrowhead sits 1px above the line's top and points down at it; the dia
     * arrowhead sits 1px below and points up. min and ratio must be the same values used for the
     * labels, or the markers will not line up with the axis.
     */
    private fun drawMeasurement(canvas: Canvas, x: Float, m: NibpPressures, min: Float, ratio: Float) {
        val sysY = calcViewCoordY(m.sys.roundToInt().toFloat(), min, ratio, paddingBottom, height).roundToInt().toFloat()
        val meanY = calcViewCoordY(m.mean.roundToInt().toFloat(), min, ratio, paddingBottom, height).roundToInt().toFloat()
        val diaY = calcViewCoordY(m.dia.roundToInt().toFloat(), min, ratio, paddingBottom, height).roundToInt().toFloat()

        // Draws vertical line.
        canvas.drawLine(x, sysY, x, diaY, linePaint)

        // Draws top and bottom values
        drawArrow(canvas, x, sysY - 1F, ArrowDirections.DOWN, arrowDim, downArrowPaint)
        drawArrow(canvas, x, diaY + 1F, ArrowDirections.UP, arrowDim, upArrowPaint)

        // Draw MEAN
        drawX(canvas, x, meanY, xDim)
    }

    /**
     * These are plain properties set from attributes in init; a new value shows only on the next
     * redraw.
     */
    var arrowDim = 0F
    var xDim = 0F

    // PRIVATE UTILITY FUNCTIONS
    private fun calcViewCoordX(data: Float, min: Float, ratio: Float, padding: Int): Float = padding + ((data - min) * ratio)
    /**
     * The value is inverted because screen y grows downward, so min maps to the bottom content
     * edge. Example: totalDim 200, padding 10, min 60, ratio 2, data 100 gives 200 - 10 - 80 =
     * 110.
     */
    private fun calcViewCoordY(data: Float, min: Float, ratio: Float, padding: Int, totalDim: Int): Float = totalDim - padding - ((data - min) * ratio)
    /**
     * Gives pixels per data unit. Example: a range of 60..160 over 200 px gives 2 px per unit.
     */
    private fun calcRatio(min: Float, max: Float, dim: Int): Float = dim.toFloat() / (max - min)

    /**
     * Replaces the label list with an empty one and records the count that the label loops in
     * onDraw run over.
     */
    private fun updateNumLegend(numLegend: Int) {
        legends = ArrayList(numLegend)
        this.numLegend = numLegend
    }

    /**
     * Assigned once inside init from nhc_textEmpty, or the empty string when the attribute is
     * absent. It is drawn centered when there are no readings.
     */
    private val textEmpty: String

    /**
     * onDraw overwrites this on every pass through updateNumLegend, so a value set from outside
     * does not last.
     */
    var numLegend: Int = 0

    // Set data
    fun setData(nibpPressures: List<NibpPressures>) {
        // Clear existing data.
        measurements.clear()

        // Grab data.
        measurements.addAll(nibpPressures)

        // Draw.
        postInvalidate()
    }

    // Set data
    fun setDataTest(nibpMeasurements: List<NibpPressures>) {
        // Clear existing data.
        measurements.clear()

        // Grab data.
        measurements.addAll(nibpMeasurements)

        // Draw.
        postInvalidate()
    }

    fun clearData() {
        // Draw.
        postInvalidate()
    }

    // HorizontalAxisMode setter
    var horizontalAxisMode = HorizontalAxisMode.TIME
        set(mode) {
            // Update horizontal mode.
            field = mode

            // Force re-draw.
            postInvalidate()
        }

    // VerticalAxisMode setter
    var verticalAxisMode = VerticalAxisMode.COMPACT
        set(mode) {
            // Update vertical mode.
            field = mode

            // Force re-draw.
            postInvalidate()
        }

    /**
     * Returns the multiple of m nearest to n. Division truncates toward zero, and n2 is the
     * neighbouring multiple on the other side. On a tie the strict < picks n2. Example: n=123,
     * m=10 gives q=12, n1=120, n2=130, and 3<7 returns 120; n=150, m=20 gives 140 vs 160, a tie,
     * so 160. Here m always comes from extensionFor50, which gives 5, 10 or 20.
     */
    fun closestNumber(n: Int, m: Int): Int {
        // Find the quotient
        val q = n / m

        // 1st possible closest number
        val n1 = m * q

        // 2nd possible closest number
        val n2 = if (n * m > 0) (m * (q + 1)) else (m * (q - 1))

        // if true, then n1 is the required closest number
        return if (abs(n - n1) < abs(n - n2)) n1 else n2
    }

    /**
     * Sets the default of 5 labels, then copies the styled attributes into the paints and the
     * marker sizes.
     */
    init {
        numLegend = 5
        legends = ArrayList(numLegend)

        // Attribute initialization.
        context.obtainStyledAttributes(attrs, R.styleable.NibpHistoryChart, defStyleAttr, 0).apply {
            // The TypedArray is recycled in finally, so it is released even if a read throws.
            try {
                // Gets values.
                val lineThickness = getDimension(R.styleable.NibpHistoryChart_nhc_lineThickness, 2F)
                val arrowDim = getDimension(R.styleable.NibpHistoryChart_nhc_arrowDim, 5F)
                val xDim = getDimension(R.styleable.NibpHistoryChart_nhc_xDim, 5F)
                val textSize = getDimension(R.styleable.NibpHistoryChart_nhc_textSize, 12F)
                val lineColor = getColor(R.styleable.NibpHistoryChart_nhc_lineColor, Color.BLACK)
                val textColor = getColor(R.styleable.NibpHistoryChart_nhc_textColor, Color.BLACK)
                // A transparent default hides the guide lines.
                val legendLineColor = getColor(R.styleable.NibpHistoryChart_nhc_legendLineColor, Color.TRANSPARENT)
                val upArrowColor = getColor(R.styleable.NibpHistoryChart_nhc_upArrowColor, Color.BLACK)
                val downArrowColor = getColor(R.styleable.NibpHistoryChart_nhc_downArrowColor, Color.BLACK)
                val xColor = getColor(R.styleable.NibpHistoryChart_nhc_xColor, Color.BLACK)
                // textEmpty is a val, so this is its single assignment.
                textEmpty = getString(R.styleable.NibpHistoryChart_nhc_textEmpty).orEmpty()

                // Set values.
                linePaint.apply {
                    strokeWidth = lineThickness
                    color = lineColor
                }
                textPaint.apply {
                    color = textColor
                    this.textSize = textSize
                }
                upArrowPaint.apply {
                    color = upArrowColor
                    strokeWidth = lineThickness
                }
                downArrowPaint.apply {
                    color = downArrowColor
                    strokeWidth = lineThickness
                }
                xPaint.apply {
                    color = xColor
                    strokeWidth = lineThickness
                }
                // The guide line keeps its 1px width; only its color and cap change.
                legendLinePaint.apply {
                    color = legendLineColor
                    strokeCap = Paint.Cap.SQUARE
                }
                // The qualifier is needed because the local vals above shadow the properties of
                // the same name.
                this@NibpHistoryChart.arrowDim = arrowDim
                this@NibpHistoryChart.xDim = xDim
            } finally {
                // Recycles attributes.
                recycle()
            }
        }
    }

    /**
     * Caches the padding and the inner content size used by onDraw. Padding changes made without a
     * size change are not picked up.
     */
    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)

        // Asses the padding of this view.
        pt = paddingTop
        pb = paddingBottom
        pl = paddingLeft
        pr = paddingRight
        w = width - (pl + pr)
        h = height - (pt + pb)
    }

    /**
     * The only desired size is the padding, so the view has no content size of its own and shows
     * useful space only when its parent gives it a size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = paddingLeft + paddingRight
        val desiredHeight = paddingTop + paddingBottom
        val width = View.resolveSizeAndState(desiredWidth, widthMeasureSpec, 1)
        val height = View.resolveSizeAndState(desiredHeight, heightMeasureSpec, 0)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With no readings, only the empty-state text is drawn and the axis math is skipped.
        if (measurements.size < 1) {
            // Draw a text inside the view.
            textPaint.getTextBounds(textEmpty, 0, textEmpty.length, rect)
            // Subtracting rect.right from w centers the text horizontally. Adding the text height
            // and then subtracting rect.bottom puts the baseline so the glyph box is centered
            // vertically in the content area.
            canvas.drawText(textEmpty, pl + (w - rect.right) / 2F, pt + (h + rect.height()) / 2F - rect.bottom, textPaint)
            return
        }

        // Initialize variables.
        // VALUES
        val maxSysP = measurements.maxByOrNull { it.sys }!!
        // The !! cannot fail because the empty case returned above. The highest sys and the lowest
        // dia may come from different readings.
        val minDiaP = measurements.minByOrNull { it.dia }!!
        val maxTimeP = measurements.maxByOrNull { it.time }!!
        val minTimeP = measurements.minByOrNull { it.time }!!
        // Helper method.
        val extensionFor50 = { number: Int ->
            when {
                (number in 40..70) -> {
                    // A spread of 40..70 units gives a step of 10.
                    10
                }
                (number in 71..Int.MAX_VALUE) -> {
                    // A spread over 70 units gives a step of 20.
                    20
                }
                else -> {
                    // A spread below 40, including a negative one, gives a step of 5.
                    5
                }
            }
        }
        // CALC with values
        // Closest TOP value for actual max value
        var maxRoundValue = (extensionFor50(((maxSysP.sys) - minDiaP.dia).roundToInt()))
        // Rounds the highest sys up to a multiple of the step. Example: sys 150, dia 70 gives a
        // spread of 80 and a step of 20; closestNumber gives 160, which is not below 150, so the
        // top is 160. Sys 141 gives 140, which is below 141, so the top is 160.
        maxRoundValue = if (closestNumber(maxSysP.sys.toInt(), maxRoundValue) < maxSysP.sys.toInt()) closestNumber(maxSysP.sys.toInt(), maxRoundValue) + maxRoundValue else closestNumber(maxSysP.sys.toInt(), maxRoundValue)
        // Closest BOTTOM value for actual min value
        var minRoundValue = extensionFor50(((maxSysP.sys) - minDiaP.dia).roundToInt())
        // Rounds the lowest dia down the same way. Example: dia 70, step 20 gives closestNumber
        // 80, which is above 70, so the bottom is 60.
        minRoundValue = if (closestNumber(minDiaP.dia.toInt(), minRoundValue) > minDiaP.dia.toInt()) closestNumber(minDiaP.dia.toInt(), minRoundValue) - minRoundValue else closestNumber(minDiaP.dia.toInt(), minRoundValue)
        // extreme corner case fixing
        // Correctives.
        if (abs(maxRoundValue - minRoundValue) < extensionFor50(((maxSysP.sys) - minDiaP.dia).roundToInt())) {
            val value = extensionFor50(((maxSysP.sys) - minDiaP.dia).roundToInt())
            minRoundValue -= value
            maxRoundValue += value
        }

        // Correctly calculates ratio for Y axis
        val yRatio = when (verticalAxisMode) {
            // Maps the exact dia..sys range onto the content height.
            VerticalAxisMode.COMPACT -> {
                updateNumLegend(5)
                calcRatio(minDiaP.dia, maxSysP.sys, h)
            }
            else -> {
                // Calc num legend value
                // Difference of top and bottom values
                // #legend - 1
                val legend = (maxRoundValue - minRoundValue) / extensionFor50(((maxSysP.sys) - minDiaP.dia).roundToInt())

                // One label per step plus the bottom one. Example: 60..160 with step 20 is 5
                // steps, so 6 labels.
                updateNumLegend(legend + 1)

                // Calc ratio
                // min key and max values
                // view size
                calcRatio(minRoundValue.toFloat(), maxRoundValue.toFloat(), h)
            }
        }

        // Total delta divided by the number of legend
        val vL = if (verticalAxisMode == VerticalAxisMode.COMPACT) {
            ((maxSysP.sys) - minDiaP.dia) / (numLegend - 1)
        } else {
            ((maxRoundValue - minRoundValue) / (numLegend - 1)).toFloat()
        }

        // CLEAR LEGENDS
        legends.clear()

        // In COMPACT, dia 70 and sys 150 give a spacing of 20, so the labels are 70, 90, 110, 130
        // and 150.
        for (i in 0 until numLegend) {
            legends.add(when (verticalAxisMode) {
                VerticalAxisMode.COMPACT -> {
                    ((i * vL) + minDiaP.dia).roundToInt().toString()
                }
                else -> {
                    ((i * vL) + minRoundValue).roundToInt().toString()
                }
            })
        }

        // The widest label sets the width of the label column. maxD then adds room for the largest
        // marker.
        val maxWidth = legends.map { textPaint.measureText(it) }.maxOrNull()!!

        // Max arrow dimension is used to calculate a global offset
        // for all vertical values the maximum arrow dimension offset.
        val maxD = (2 * max(arrowDim, xDim)).roundToInt()

        // CALC legend line ends
        val legendLineEndX = (maxD + maxWidth).roundToInt()

        // Write Annotation and values
        legends.forEachIndexed { i, legend ->
            // keys for intermediate legends
            val k = (i * vL) + (when (verticalAxisMode) {
                VerticalAxisMode.COMPACT -> {
                    minDiaP.dia
                }
                else -> {
                    minRoundValue.toFloat()
                }
            })
            val bottomK = when (verticalAxisMode) {
                VerticalAxisMode.COMPACT -> {
                    minDiaP.dia
                }
                else -> {
                    minRoundValue.toFloat()
                }
            }

            // Uses the same bottom value and ratio as the readings, so each label lines up with
            // the values it names.
            val y = calcViewCoordY(k, bottomK, yRatio, pb, height)

            // Calc TITLE space
            // Text height and width text
            textPaint.getTextBounds(legend, 0, legend.length, rect)
            // Each label is centered in the column of width maxWidth, with its glyph box centered
            // vertically on y.
            canvas.drawText(legend, pl + (maxWidth - rect.right) / 2F, y + (rect.height() / 2F) - rect.bottom, textPaint)

            // The guide line runs from the end of the label column to the right content edge.
            canvas.drawLine((legendLineEndX + pl).toFloat(), y.roundToInt().toFloat(), pl + w.toFloat(), y, legendLinePaint)
        }

        // Single value
        if (measurements.size == 1) {
            // grab data
            val bounding = measurements[0]
            when (verticalAxisMode) {
                VerticalAxisMode.COMPACT -> {
                    // A single reading is placed at the end of the label column plus half the
                    // content width; its time is not used.
                    drawMeasurement(canvas, (pl + legendLineEndX + (maxD / 2) + (w / 2F)), bounding, minDiaP.dia, yRatio)
                }
                else -> {
                    drawMeasurement(canvas, (pl + legendLineEndX + (maxD / 2) + (w / 2F)), bounding, minRoundValue.toFloat(), yRatio)
                }
            }
        } else {
            when (horizontalAxisMode) {
                HorizontalAxisMode.TIME -> {
                    // Time span between the earliest and the latest reading, in the units of the
                    // time field.
                    val seriesDeltaTime = maxTimeP.time - minTimeP.time

                    val availableWidthSpace = w - maxD - legendLineEndX
                    // When all readings share one time, the ratio is 0, so every reading is drawn
                    // at the start of the plot area.
                    val xRatio = if (seriesDeltaTime == 0L) 0F else calcRatio(0F, seriesDeltaTime.toFloat(), availableWidthSpace)

                    // MEAS
                    measurements.forEach {
                        // grab data
                        val bounding = it

                        // x
                        val myTDelta = (bounding.time - minTimeP.time).toFloat()
                        // Example: a span of 3,600,000 over 300 px gives 1/12000 px per unit, so a
                        // reading 1,800,000 after the first is drawn 150 px right of the start.
                        val x = calcViewCoordX(myTDelta, 0F, xRatio, pl + legendLineEndX + (maxD / 2)).roundToInt().toFloat()

                        when (verticalAxisMode) {
                            VerticalAxisMode.COMPACT -> {
                                drawMeasurement(canvas, x, bounding, minDiaP.dia, yRatio)
                            }
                            else -> {
                                drawMeasurement(canvas, x, bounding, minRoundValue.toFloat(), yRatio)
                            }
                        }
                    }
                }
                else -> {
                    val availableWidthSpace = w - maxD - legendLineEndX
                    // Example: 300 px and 4 readings give 75 px slots. With integer halving, the
                    // readings are centered 37, 112, 187 and 262 px from the start.
                    val deltaPerPoint = (availableWidthSpace.toFloat() / measurements.size.toFloat()).roundToInt()

                    // MEAS
                    measurements.forEachIndexed { i, bounding ->
                        val x = pl + legendLineEndX + (maxD / 2) + (i * deltaPerPoint) + (deltaPerPoint / 2)
                        when (verticalAxisMode) {
                            VerticalAxisMode.COMPACT -> {
                                drawMeasurement(canvas, x.toFloat(), bounding, minDiaP.dia, yRatio)
                            }
                            else -> {
                                drawMeasurement(canvas, x.toFloat(), bounding, minRoundValue.toFloat(), yRatio)
                            }
                        }
                    }
                }
            }
        }
    }
}
