/*
 * Plots an oscillometry trace and an optional envelope against a pressure scale, with three
 * draggable vertical markers and a legend showing the pressure at each marker. drawGraph stores
 * the data, builds six axis labels, measures paddings and sets a flag. onDraw then rebuilds the
 * trace paths, scaled around the mean marker, into an offscreen bitmap sized in onSizeChanged, and
 * paints labels, axis, markers and legend over it on every frame. Marker positions are sample
 * indexes, turned into x by indexToView and back by viewToIndex, and both need data to have been
 * set. When editing is enabled, a touch picks the nearest marker within PIXEL_LIMIT pixels and
 * drags it, and barListener receives all three indexes.
 */
package vet.inpulse.android.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import vet.inpulse.android.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

class OscillometryView : View {
    /**
     * Set by drawGraph and onSizeChanged and cleared by onDraw when it rebuilds; moving markers
     * does not set it, so the vertical scale stays as computed until new data arrives or the view
     * is resized.
     */
    private var shouldGeneratePath = false
    /**
     * Cached in view pixels and painted into the bitmap, so it is not rebuilt or redrawn on every
     * frame.
     */
    private val path = Path()
    private val envelopePath = Path()

    /**
     * Only used for the "Edit Mode" caption.
     */
    private val foreground = Paint().apply { color = Color.BLACK }
    private val mainAxis = Paint().apply {
        color = Color.BLACK
        strokeWidth = 2f
        isAntiAlias = true
    }
    private val subAxis = Paint().apply {
        color = Color.LTGRAY
        isAntiAlias = true
    }
    private val graph = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.BLUE
        isAntiAlias = true
    }
    private val envelopePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.BLACK
        isAntiAlias = true
    }

    private val back = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
    }

    private val legendBack = Paint().apply {
        color = Color.WHITE
    }

    private val text: Paint =
        Paint().apply {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14f,
                context.resources.displayMetrics
            )
            isAntiAlias = true
        }

    private val legend =
        Paint().apply {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                16f,
                context.resources.displayMetrics
            )
            isAntiAlias = true
        }

    /**
     * Shared by all three markers; drawBars overwrites its colour and stroke width for each marker
     * on every draw.
     */
    private val barPaint =
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f
            color = Color.RED
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }

    /**
     * While false, onTouchEvent returns false at once, so markers move only through setBarIndexes.
     */
    private var editingEnabled: Boolean = false

    fun setEditingEnabled(enabled: Boolean) {
        editingEnabled = enabled
    }

    /**
     * The index is a position in the oscillometry list, not a pixel. Equality is by value, so two
     * markers with the same index and colour compare equal in drawBars and findClosestBar.
     */
    data class Bar(
        var index: Int,
        var color: Int,
    )

    interface BarListener {
        fun onBarsMoved(
            systolic: Int,
            mean: Int,
            diastolic: Int,
        )
    }

    /**
     * The order is fixed: element 0 is systolic, 1 is mean and 2 is diastolic, matching
     * setBarIndexes, setBarColors, LEGEND_NAMES and the barListener arguments. Element 1 also
     * centres the window that onDraw uses for vertical scaling.
     */
    private val bars: MutableList<Bar> =
        mutableListOf(
            Bar(2000, Color.BLUE),
            Bar(4000, Color.rgb(0, 200, 0)),
            Bar(8000, Color.RED),
        )

    /**
     * Indexes are stored without bounds checks; an index past the data is drawn beyond the plot,
     * and the legend then interpolates from the labels. barListener is not called and the trace
     * scaling is not recomputed. postInvalidate allows calls from off the UI thread.
     */
    fun setBarIndexes(
        systolic: Int,
        mean: Int,
        diastolic: Int,
    ) {
        bars[0].index = systolic
        bars[1].index = mean
        bars[2].index = diastolic

        postInvalidate()
    }

    fun setBarColors(
        systolic: Int,
        mean: Int,
        diastolic: Int,
    ) {
        bars[0].color = systolic
        bars[1].color = mean
        bars[2].color = diastolic

        postInvalidate()
    }

    companion object {
        @JvmStatic
        val LEGEND_NAMES = listOf("SIS", "MED", "DIA")
        /**
         * Floor on the magnitude of both vertical limits, so the range always spans zero and is at
         * least 0.4 wide, which keeps yScale finite for a flat trace.
         */
        private const val MIN_VALUE = 0.2f

        /**
         * Serves both as the touch radius for picking a marker and as the smallest gap a dragged
         * marker keeps from its neighbour.
         */
        @JvmStatic
        val PIXEL_LIMIT = 30
    }

    /**
     * Measured in drawGraph only to derive the left and right paddings.
     */
    private var firstLabel = "0"
    private var lastLabel = "100"
    /**
     * Holds six formatted pressures once drawGraph has run and is empty before that.
     */
    private val labels = ArrayList<String>()

    private var canvasWidth = 0
    private var canvasHeight = 0
    /**
     * Computed from label text sizes in drawGraph and zero until then; padding set on the view
     * itself is not read by this drawing code.
     */
    private var paddingLeft = 0f
    private var paddingRight = 0f
    private var paddingBottom = 0f

    /**
     * All three are assigned together by drawGraph; a non-null oscillometry is the precondition
     * for indexToView, viewToIndex, drawBars and drawLegend.
     */
    private var oscillometry: List<Float>? = null
    private var pressures: List<Float>? = null
    private var envelope: List<Float>? = null

    /**
     * Null until the view has a size, and traces are not painted while it is null.
     */
    private var bitmap: Bitmap? = null

    /**
     * Receives the indexes of bars 0, 1 and 2, in that order, on each accepted drag step.
     */
    var barListener: ((systolic: Int, mean: Int, diasystolic: Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Colours from styled attributes override the paint defaults above, with fallbacks when an
     * attribute is absent. The text paint, used for the axis labels and the unit caption, takes
     * legendColor, while legend lines take marker colours.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.OscillometryView,
                defStyle,
                0,
            )
        try {
            graph.color =
                a.getColor(
                    R.styleable.OscillometryView_traceColor,
                    Color.BLACK,
                )
            envelopePaint.color =
                a.getColor(
                    R.styleable.OscillometryView_envelopeColor,
                    Color.BLACK,
                )
            back.color =
                a.getColor(
                    R.styleable.OscillometryView_backgroundColor,
                    Color.WHITE,
                )
            legendBack.color =
                a.getColor(
                    R.styleable.OscillometryView_legendBackgroundColor,
                    Color.WHITE,
                )
            mainAxis.color =
                a.getColor(
                    R.styleable.OscillometryView_linesColor,
                    Color.BLACK,
                )
            text.color =
                a.getColor(
                    R.styleable.OscillometryView_legendColor,
                    Color.BLACK,
                )
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a colour throws.
            a.recycle()
        }
    }

    /**
     * The axis sits half the bottom padding plus 10 px above the bottom edge, with a 10 px upward
     * tick per label and the unit caption one text height above its left end.
     */
    private fun drawAxes(canvas: Canvas) {
        val y = canvasHeight - paddingBottom / 2 - 10

        // Splits the plot width into labels.size - 1 gaps, so six labels place ticks at both plot
        // edges and at four points between them.
        val spacingX = (canvasWidth - paddingLeft - paddingRight) / (labels.size - 1)

        for (i in 0 until labels.size) {
            canvas.drawLine(
                paddingLeft + i * spacingX,
                y,
                paddingLeft + i * spacingX,
                y - 10,
                mainAxis,
            )
        }

        canvas.drawText(
            "mmHg",
            paddingLeft,
            y - text.textSize,
            text,
        )

        canvas.drawLine(
            paddingLeft,
            y,
            canvasWidth - paddingRight,
            y,
            mainAxis,
        )
    }

    /**
     * Each marker runs from the top to the bottom of the plot area, 10 px thick or 20 px while
     * selected.
     */
    private fun drawBars(canvas: Canvas) {
        if (this.oscillometry == null) return

        bars.forEach { line ->
            val position = indexToView(line.index)

            barPaint.color = line.color

            if (line == selectedBar) {
                barPaint.strokeWidth = 20f
            } else {
                barPaint.strokeWidth = 10f
            }

            // Starts at half the stroke width because the round cap extends that far past the end
            // point, so the cap is not clipped at the top.
            canvas.drawLine(
                position,
                barPaint.strokeWidth / 2,
                position,
                canvasHeight - paddingBottom,
                barPaint,
            )
        }
    }

    /**
     * Labels start at x = 0 rather than paddingLeft, with the baseline on the bottom edge. With
     * width 1000 and paddingRight 20 the spacing is 192, so labels sit at x = 0, 192, 384, 576,
     * 768 and 960.
     */
    private fun drawLabels(canvas: Canvas) {
        val spacingX = (canvasWidth - paddingRight * 2) / 5
        for ((index, label) in labels.withIndex()) {
            canvas.drawText(
                label,
                index * spacingX,
                canvasHeight.toFloat(),
                text,
            )
        }
    }

    private fun drawLegend(canvas: Canvas) {
        if (this.oscillometry == null) return

        val out = ArrayList<String>()

        // Fallback pressure per sample, interpolated between the first and last axis labels; it is
        // used only when pressures has no entry at a marker's index.
        val valueStep = (
            labels.last().toFloat() -
                labels.first().toFloat()
        ) / oscillometry!!.size

        for ((index, bar) in this.bars.withIndex()) {
            // Labels 40 and 200 over 800 samples give a step of 0.2, so index 400 reads 120.
            var value = labels.first().toFloat() + (valueStep * bar.index)

            if (this.pressures != null &&
                this.pressures!!.size > bar.index &&
                bar.index >= 0
            ) {
                value = this.pressures!![bar.index]
            }

            // Uses the default locale, and the value is rounded to a whole number first.
            val label =
                String.format(
                    "%s: %.0f",
                    LEGEND_NAMES[index],
                    value.roundToInt().toFloat(),
                )

            out.add(label)
        }

        val bounds = Rect()

        this.legend.getTextBounds(out.first(), 0, out.first().length, bounds)
        // Height is one legend text line per marker plus 10 px.
        val boxHeight = (
            this.legend.textSize *
                this.bars.size
        ) + 10

        var longestWidth = 0
        for (out in out) {
            this.legend.getTextBounds(
                out,
                0,
                out.length,
                bounds,
            )

            if (bounds.width() > longestWidth) {
                longestWidth = bounds.width()
            }
        }

        // Text width plus 10 px, rounded up to an even number: a longest line of 95 gives
        // ceil(52.5) = 53, so the width is 106.
        val boxWidth =
            2 *
                ceil(
                    (longestWidth + 10.0) /
                        2.0,
                ).toFloat()

        // A textSize of 40 gives boxHeight 130 and lineSpace 43, so the baselines fall 43, 86 and
        // 129 px below boxTopY.
        val lineSpace = (boxHeight / 3.0f).roundToInt()
        // The box's right edge meets the plot's right edge, and its bottom sits one legend text
        // height above the plot bottom.
        val boxLeftX = ceil((canvasWidth - paddingRight).toDouble() - boxWidth).toFloat()
        val boxTopY = canvasHeight - paddingBottom - boxHeight - this.legend.textSize

        // The axis paint is drawn first, 2 px larger on every side, and the fill then covers it to
        // leave a border. Both extend 10 px left and down of the text for a margin.
        canvas.drawRoundRect(
            boxLeftX - 2f - 10,
            boxTopY - 2f,
            boxLeftX + boxWidth + 2f,
            boxTopY + boxHeight + 2f + 10,
            10f,
            10f,
            mainAxis,
        )
        canvas.drawRoundRect(
            boxLeftX - 10,
            boxTopY,
            boxLeftX + boxWidth,
            boxTopY + boxHeight + 10,
            10f,
            10f,
            legendBack,
        )

        for ((index, line) in out.withIndex()) {
            legend.color = bars[index].color
            canvas.drawText(
                line,
                boxLeftX,
                Math.round(boxTopY + (lineSpace * (index + 1))).toFloat(),
                legend,
            )
        }
    }

    /**
     * Passing the same list instances again only redraws, so lists changed in place are not
     * re-plotted. An empty oscillometry or pressures list is ignored and the old data stays.
     * drawLegend reads pressures at marker indexes.
     */
    fun drawGraph(
        oscillometry: List<Float>,
        pressures: List<Float>,
        envelope: List<Float>?,
    ) {
        if (oscillometry === this.oscillometry &&
            pressures === this.pressures &&
            envelope === this.envelope
        ) {
            invalidate()
            return
        }

        if (oscillometry.isEmpty() || pressures.isEmpty()) {
            return
        }

        firstLabel =
            String.format(
                Locale.getDefault(),
                "%.0f",
                pressures.first(),
            )
        lastLabel =
            String.format(
                Locale.getDefault(),
                "%.0f",
                pressures.last(),
            )

        // Used only when a label index runs past the end, where it extrapolates evenly from the
        // first pressure.
        val pressureStep = (pressures.last() - pressures.first()) / 5

        // Integer division means 1000 samples give indexes 0, 200, ..., 1000. The last index is
        // out of range, so the sixth label is pressures[0] + 5 * step, which equals the last
        // pressure. Fewer than five samples give an increment of 0, and every label shows the
        // first pressure.
        val labelIncrement = pressures.size / 5

        labels.clear()

        (0..5).forEach {
            val tmp = it * labelIncrement

            val pressure =
                if (tmp < pressures.size) {
                    pressures[tmp]
                } else {
                    pressures[0] +
                        (
                            it * pressureStep
                        )
                }

            labels.add(
                String.format(
                    Locale.getDefault(),
                    "%.0f",
                    pressure,
                ),
            )
        }

        var result = Rect()
        text.getTextBounds(
            firstLabel,
            0,
            firstLabel.length,
            result,
        )
        // About half the first label's width, taken as the centre of its text bounds.
        paddingLeft = result.exactCenterX()
        text.getTextBounds(
            lastLabel,
            0,
            lastLabel.length,
            result,
        )
        paddingRight = result.exactCenterX()

        // Twice the last label's height above its baseline, which reserves room under the plot for
        // the label row and the axis.
        paddingBottom = abs(result.top.toFloat()) * 2

        // The paddings may have changed, so the paths are rebuilt even when the size has not.
        shouldGeneratePath = true

        // Assigned after labels and paddings are ready, since a non-null oscillometry enables
        // marker and legend drawing, which read them.
        this.oscillometry = oscillometry
        this.pressures = pressures
        this.envelope = envelope

        invalidate()
    }

    /**
     * Rebuilds the bitmap only when flagged, then paints everything else on every frame. Later
     * draws cover earlier ones, so the legend covers markers and markers cover the trace.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val startTime = SystemClock.uptimeMillis()

        if (shouldGeneratePath && oscillometry != null && pressures != null) {
            shouldGeneratePath = false

            // The limits come from up to 300 samples on each side of the mean marker, not the
            // whole trace, and samples beyond that range are drawn past the plot edges. With 5000
            // samples and the mean at 4000 the window is [3700, 4300). With 1000 samples, the
            // default mean of 4000 leaves only the last sample.
            val minWidth = 300
            val minIndex = (bars[1].index - minWidth).coerceAtMost(oscillometry!!.size - 1).coerceAtLeast(0)
            // The lower bound minIndex + 1 keeps the subList non-empty, so the !! on minOrNull and
            // maxOrNull cannot fail.
            val maxIndex =
                (bars[1].index + minWidth)
                    .coerceIn(minIndex + 1, oscillometry!!.size)

            val minValue =
                oscillometry!!
                    .subList(minIndex, maxIndex)
                    .minOrNull()!!
                    .coerceAtMost(-MIN_VALUE)

            val maxValue =
                oscillometry!!
                    .subList(minIndex, maxIndex)
                    .maxOrNull()!!
                    .coerceAtLeast(MIN_VALUE)

            generateGraphPath(
                oscillometry!!,
                path,
                minValue,
                maxValue,
            )

            // The envelope uses the trace's limits so that both share one vertical scale.
            if (envelope != null) {
                generateGraphPath(
                    envelope!!,
                    envelopePath,
                    minValue,
                    maxValue,
                )
            } else {
                envelopePath.reset()
            }

            val bitmapCanvas = bitmap?.let { Canvas(it) }

            bitmapCanvas?.let {
                // Clears the bitmap to the background colour before the new traces are painted.
                it.drawRect(
                    0f,
                    it.height.toFloat(),
                    it.width.toFloat(),
                    0f,
                    back,
                )

                val graphStart = SystemClock.uptimeMillis()
                it.drawPath(path, graph)
                val graphTime = SystemClock.uptimeMillis() - graphStart

                val envelopeStart = SystemClock.uptimeMillis()
                it.drawPath(envelopePath, envelopePaint)
                val eventTime = SystemClock.uptimeMillis() - envelopeStart

                Log.v("drawing", "graph draw time: $graphTime millis")
                Log.v("drawing", "envelope draw time: $eventTime millis")
            }
        }

        val centerX = canvasWidth / 2f
        val centerY = canvasHeight / 2f

        // draw the background
        canvas.drawRect(
            0f,
            height.toFloat(),
            width.toFloat(),
            0f,
            back,
        )

        // isInEditMode is true only in a layout editor preview.
        if (isInEditMode) {
            canvas.drawText("Edit Mode", centerX, centerY, foreground)
        }

        bitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }

        drawLabels(canvas)
        drawAxes(canvas)
        drawBars(canvas)
        drawLegend(canvas)

        val duration = SystemClock.uptimeMillis() - startTime
        Log.v("drawing", "total draw time: $duration millis")
    }

    /**
     * Sample i maps to x = paddingLeft + i * plotWidth / data.size, and value v maps to y = zeroY
     * - v * yScale, so maxValue lands at y = 0 and minValue at the plot bottom. Limits -1 and 3
     * over a 400 px plot give yScale 100 and zeroY 300.
     */
    private fun generateGraphPath(
        data: List<Float>,
        p: Path,
        minValue: Float,
        maxValue: Float,
    ) {
        val startTime = SystemClock.uptimeMillis()

        // The step depends on this list's own size, so the envelope lines up with the trace only
        // when both lists have the same length.
        val stepX = (
            canvasWidth -
                paddingLeft -
                paddingRight
        ) / data.size

        val drawHeight = canvasHeight - paddingBottom
        // Because minValue is at most -MIN_VALUE and maxValue at least MIN_VALUE, this sum equals
        // maxValue - minValue and is never below 0.4.
        val yScale = drawHeight / (abs(minValue) + abs(maxValue))
        val zeroY = maxValue * yScale

        // Reset so each rebuild replaces the old path instead of extending it.
        p.reset()
        p.moveTo(
            paddingLeft,
            -data.first() * yScale + zeroY,
        )
        for (i in 1 until data.size) {
            p.lineTo(
                paddingLeft + i * stepX,
                -data[i] * yScale + zeroY,
            )
        }

        val duration = SystemClock.uptimeMillis() - startTime
        Log.v(
            "path building",
            "path time: $duration millis",
        )
    }

    /**
     * Same x mapping as generateGraphPath. Width 1000, paddings 20 and 30 and 950 samples give 1
     * px per sample, so index 400 maps to 420.
     */
    private fun indexToView(index: Int): Float {
        return paddingLeft +
            (
                (
                    canvasWidth -
                        paddingLeft - paddingRight
                ) /
                    oscillometry!!.size
            ) * index
    }

    /**
     * Inverse of indexToView, rounded to the nearest sample. A position that rounds outside 0
     * until size returns -1, which callers treat as no position.
     */
    private fun viewToIndex(position: Float): Int {
        val spacingX = (canvasWidth - paddingLeft - paddingRight) / oscillometry!!.size
        val index =
            Math
                .round(
                    (position - paddingLeft) / spacingX,
                )

        if (index < 0 || index >= oscillometry!!.size) return -1
        return index
    }

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; drawBars draws it thicker.
     */
    private var selectedBar: Bar? = null

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)

        canvasWidth = w
        canvasHeight = h

        // Recreated blank on every size change; the path is regenerated so the trace is painted
        // into it again.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        shouldGeneratePath = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!editingEnabled) return false

        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                if (selectedBar != null) {
                    // A touch that maps outside the data leaves the marker where it is.
                    var index = viewToIndex(event.x)

                    if (index < 0) return false

                    // Both lookups exclude the selected marker. secondaryIndex always ends up as
                    // the index of the other marker nearest the selected one before this move.
                    val leftBar = findClosestBar(index, selectedBar)
                    val rightBar = findClosestBar(selectedBar!!.index, selectedBar)

                    val selectedIndex = selectedBar!!.index

                    var secondaryIndex = leftBar!!.index
                    if (leftBar != rightBar) secondaryIndex = rightBar!!.index

                    // The selected marker may not come within PIXEL_LIMIT pixels of that neighbour
                    // on the side it is already on. At 1 px per sample, with the neighbour at 400
                    // and the marker at 500, dragging to 410 sets the index to 430. Only this one
                    // neighbour is checked.
                    if (selectedIndex - secondaryIndex > 0) {
                        if (indexToView(index) < indexToView(secondaryIndex) + PIXEL_LIMIT) {
                            index =
                                viewToIndex(
                                    indexToView(secondaryIndex) + PIXEL_LIMIT,
                                )
                        }
                    } else {
                        if (indexToView(index) > indexToView(secondaryIndex) - PIXEL_LIMIT) {
                            index =
                                viewToIndex(
                                    indexToView(secondaryIndex) - PIXEL_LIMIT,
                                )
                        }
                    }

                    selectedBar?.index = index

                    // Reported after every accepted move, including clamped ones.
                    barListener?.invoke(
                        bars[0].index,
                        bars[1].index,
                        bars[2].index,
                    )
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                // Clearing the selection restores the normal marker width on the next draw.
                selectedBar = null
                invalidate()
            }

            MotionEvent.ACTION_DOWN -> {
                performClick() // for accessibility
                // Without data no position can be mapped, so the gesture is declined.
                if (oscillometry == null) return false
                val position = viewToIndex(event.x)

                if (position < 0) return false

                val closestBar = findClosestBar(position)

                if (closestBar != null) {
                    val offset =
                        abs(
                            indexToView(closestBar.index) -
                                indexToView(position),
                        )

                    // A marker is selected only when the touch is within PIXEL_LIMIT pixels of it.
                    if (offset < PIXEL_LIMIT) {
                        selectedBar = closestBar
                        invalidate()
                    } else {
                        selectedBar = null
                    }
                }
                // Returning true for every down inside the data, whether or not a marker was
                // picked, keeps the rest of the gesture coming to this view.
                return true
            }

            else -> {
            }
        }

        return false
    }

    /**
     * Returns the nearest marker by absolute index distance, skipping any marker equal to
     * excluding. minByOrNull keeps the earlier marker on a tie, and a negative index gives null.
     */
    private fun findClosestBar(
        index: Int,
        excluding: Bar? = null,
    ): Bar? {
        if (index < 0) return null
        val closest =
            bars
                .filter { it != excluding }
                .minByOrNull { abs(it.index - index) }

        return closest
    }
}
