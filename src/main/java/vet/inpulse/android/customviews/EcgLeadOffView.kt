/*
 * Draws a grid of labelled cells, rows by columns, where each cell uses its own active fill, text
 * and border colour or shared inactive colours, depending on one boolean flag per cell. The
 * constructor reads sizes, colours and labels from styled XML attributes, falling back to built-in
 * lists. It sizes the flag array to rows times columns once, so later grid changes may shrink the
 * grid but never grow past that count. Cells are addressed column-major: column x and row y map to
 * index x * rows + y in every lookup and setter. Setters update flags, labels or grid shape, then
 * request a redraw or a new layout, and onMeasure makes each cell as large as the largest label.
 */
package vet.inpulse.android.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.roundToInt
import vet.inpulse.android.R

class EcgLeadOffView : View {
    private val textMargin: Float
    private val textSize: Float
    private val activeLineColor: Int
    private val inactiveLineColor: Int
    private val inactiveCellColor: Int
    private val inactiveTextColor: Int
    private val lineThickness: Float
    private val activeCellColorArray: Array<Int>
    private val activeTextColorArray: Array<Int>

    private var labelArray: Array<String>

    /**
     * One flag per cell in column-major order. Its length is fixed at construction, and any rows
     * and columns set later must fit inside it.
     */
    private val activeCells: BooleanArray
    private val linesPaint: Paint
    private val squaresPaint: Paint
    private val textPaint: Paint
    /**
     * Scratch rectangle reused for text bounds during measure and draw, so no Rect is allocated
     * per cell.
     */
    private val textRect: Rect

    private var rows: Int
    private var columns: Int

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.inp_EcgLeadOffView, 0, 0
        )

        // The finally block recycles the typed array even when one of the require checks below
        // throws.
        try {
            rows = a.getInteger(R.styleable.inp_EcgLeadOffView_inp_elo_rows, DEFAULT_ROWS)
            columns = a.getInteger(R.styleable.inp_EcgLeadOffView_inp_elo_columns, DEFAULT_COLUMNS)
            textMargin = a.getDimension(R.styleable.inp_EcgLeadOffView_inp_elo_textMargin, DEFAULT_TEXT_MARGIN)
            textSize = a.getDimension(R.styleable.inp_EcgLeadOffView_inp_elo_textSize, DEFAULT_TEXT_SIZE)
            activeLineColor = a.getColor(R.styleable.inp_EcgLeadOffView_inp_elo_activeLineColor, DEFAULT_ACTIVE_LINE_COLOR)
            inactiveLineColor = a.getColor(R.styleable.inp_EcgLeadOffView_inp_elo_inactiveLineColor, DEFAULT_INACTIVE_LINE_COLOR)
            inactiveCellColor = a.getColor(R.styleable.inp_EcgLeadOffView_inp_elo_inactiveCellColor, DEFAULT_CELL_COLOR)
            inactiveTextColor = a.getColor(R.styleable.inp_EcgLeadOffView_inp_elo_inactiveTextColor, DEFAULT_INACTIVE_TEXT_COLOR)
            lineThickness = a.getDimension(R.styleable.inp_EcgLeadOffView_inp_elo_lineThickness, DEFAULT_LINE_THICKNESS)

            // A resource id of zero means the attribute was not set, so the built-in colour list
            // is used instead.
            var scriptResId = a.getResourceId(R.styleable.inp_EcgLeadOffView_inp_elo_activeCellColors, 0)
            activeCellColorArray = if (scriptResId != 0) {
                context.resources.getIntArray(scriptResId).toTypedArray()
            } else {
                arrayOf(
                    -0x333334,
                    -0xff0001,
                    -0x777778,
                    -0xff01,
                    -0x10000,
                    -0x100,
                    -0xbbbbbc,
                    -0xffff01,
                    -0xff0100
                )
            }

            scriptResId = a.getResourceId(R.styleable.inp_EcgLeadOffView_inp_elo_activeTextColors, 0)
            activeTextColorArray = if (scriptResId != 0) {
                context.resources.getIntArray(scriptResId).toTypedArray()
            } else {
                arrayOf(
                    -0x1000000,
                    -0x1000000,
                    -0x1000000,
                    -0x1000000,
                    -0x1000000,
                    -0x1000000,
                    -0x1,
                    -0x1000000,
                    -0x1000000
                )
            }

            // Resources supply CharSequences, which are turned into Strings. With no attribute,
            // the nine default labels match the default three by three grid.
            labelArray = (a.getTextArray(R.styleable.inp_EcgLeadOffView_inp_elo_labels)
                ?: arrayOf(
                    "RA",
                    "LA",
                    "LL",
                    "V1",
                    "V2",
                    "V3",
                    "V4",
                    "V5",
                    "V6"
                )).asIterable().map { charSequence -> charSequence.toString() }.toTypedArray()

            // With the defaults, 3 * 3 = 9 cells need nine labels and nine fill colours, which is
            // exactly what the fallback lists hold.
            require(labelArray.size >= rows * columns) {
                "Array of labels passed in is smaller than number of cells"
            }
            require(activeCellColorArray.size >= rows * columns) {
                "Array of colors passed in is smaller than number of cells"
            }
        } finally {
            a.recycle()
        }
        // Every cell starts inactive.
        activeCells = BooleanArray(rows * columns)
        linesPaint = Paint().apply {
            color = activeLineColor
            strokeWidth = lineThickness
        }
        squaresPaint = Paint()
        textPaint = Paint().apply {
            // Starts with the active line colour. onDraw sets the text colour per cell before
            // drawing any text.
            color = linesPaint.color
            textSize = this@EcgLeadOffView.textSize
            isAntiAlias = true
        }
        textRect = Rect()
    }

    private fun drawLineRectangle(
        canvas: Canvas,
        left: Float, top: Float, right: Float, bottom: Float
    ) {
        // The lines are inset by half the stroke so each border lies fully inside the cell. With a
        // 2 px stroke and top = 0, the top line is centred at y = 1 and covers 0 to 2.
        val adjust = linesPaint.strokeWidth / 2
        val topComp = top + adjust
        val leftComp = left + adjust
        val rightComp = right - adjust
        val bottomComp = bottom - adjust
        canvas.drawLine(left, topComp, right, topComp, linesPaint)
        canvas.drawLine(left, bottomComp, right, bottomComp, linesPaint)
        canvas.drawLine(leftComp, top, leftComp, bottom, linesPaint)
        canvas.drawLine(rightComp, top, rightComp, bottom, linesPaint)
    }

    /**
     * Column-major index: with 3 rows, column 1, row 2 is 1 * 3 + 2 = 5. An index past the array
     * yields black instead of throwing.
     */
    private fun getCellColor(x: Int, y: Int): Int = (x * rows + y).let {
        if (it >= activeCellColorArray.size)
            Color.BLACK
        else
            activeCellColorArray[it]
    }

    /**
     * An index past the label array gets a fixed placeholder label, which can happen after
     * setCellLabels is given a shorter array.
     */
    private fun getCellText(x:Int,y:Int): String = (x * rows + y).let {
        if (it >= labelArray.size)
            "no"
        else
            labelArray[it]
    }

    private fun getCellTextColor(x: Int, y: Int): Int = (x * rows + y).let {
        if (it >= activeTextColorArray.size)
            Color.BLACK
        else
            activeTextColorArray[it]
    }

    /**
     * Cells past the flag array read as inactive, so the draw loops can't go out of bounds there.
     */
    private fun isCellActive(x: Int, y: Int): Boolean = (x * rows + y).let {
        if (it >= activeCells.size)
            false
        else
            activeCells[it]
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The canvas size minus padding is split evenly. For example, 300 px wide with 10 px
        // padding on each side and 3 columns gives cells of 280 / 3, about 93.3 px.
        val usableWidth = canvas.width - paddingRight - paddingLeft
        val cellWidth = usableWidth / columns.toFloat()
        val usableHeight = canvas.height - paddingTop - paddingBottom
        val cellHeight = usableHeight / rows.toFloat()
        // Draw squares
        for (i in 0 until columns) {
            for (j in 0 until rows) {
                val left = paddingLeft + i * cellWidth
                val top = paddingTop + j * cellHeight
                val right = paddingLeft + (i + 1) * cellWidth
                val bottom = paddingTop + (j + 1) * cellHeight
                val color = if (isCellActive(i, j)) {
                    getCellColor(i, j)
                } else {
                    inactiveCellColor
                }
                squaresPaint.color = color
                canvas.drawRect(left, top, right, bottom, squaresPaint)
            }
        }
        // Draw labels and rectangles
        for (i in 0 until columns) {
            // This second pass runs only after every fill is painted, so borders and labels sit on
            // top and no neighbour's fill can hide a shared edge.
            for (j in 0 until rows) {
                val left = paddingLeft + i * cellWidth
                val top = paddingTop + j * cellHeight
                val right = paddingLeft + (i + 1) * cellWidth
                val bottom = paddingTop + (j + 1) * cellHeight
                val text = getCellText(i, j)
                textPaint.getTextBounds(text, 0, text.length, textRect)
                // Half of the spare width goes on each side: a 93 px cell holding 33 px of text
                // puts the text 30 px in from the left.
                val textWidth: Float = (right - left - textRect.width()) / 2
                val textX: Float = left + textWidth
                val textHeightExtra: Float = bottom - top - textRect.height()
                // textY is a baseline placed half the spare height above the bottom. For a 60 px
                // cell and 20 px of text, the extra is 40, so the baseline is 20 px above the
                // bottom.
                val textY: Float = bottom - textHeightExtra / 2
                val textColor = if (isCellActive(i, j)) getCellTextColor(i, j) else inactiveTextColor
                // Each cell sets the shared line paint's colour before drawRectangle reads it.
                linesPaint.color = if (isCellActive(i, j)) activeLineColor else inactiveLineColor
                drawLineRectangle(canvas, left, top, right, bottom)
                textPaint.color = textColor
                canvas.drawText(getCellText(i, j), textX,  textY, textPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each cell is a square whose side is the largest width or height among all labels,
        // including labels beyond rows * columns.
        var cellSide = Float.MIN_VALUE
        for (text in labelArray) {
            textPaint.getTextBounds(text, 0, text.length, textRect)
            val maxDimension = max(textRect.width().toFloat(),
                textRect.height().toFloat()
            )
            if (maxDimension > cellSide) {
                cellSide = maxDimension
            }
        }
        // For example, a widest label bound of 40 px plus the default 20 px margin gives 60 px
        // cells, so three columns ask for 180 px plus horizontal padding.
        cellSide += textMargin
        val desiredWidth = (paddingLeft + paddingRight + columns * cellSide).roundToInt()
        val desiredHeight = (paddingBottom + paddingTop + rows * cellSide).roundToInt()
        setMeasuredDimension(
            resolveSizeAndState(desiredWidth, widthMeasureSpec, 1),
            resolveSizeAndState(desiredHeight, heightMeasureSpec, 0)
        )
    }
    // Replace cells array with a new configuration
    fun setActiveCells(cells: BooleanArray) {
        // A longer array is accepted, and only its first activeCells.size entries are copied.
        // postInvalidate lets this run off the UI thread.
        require(activeCells.size <= cells.size) { "cells array is smaller than necessary" }
        for ((i) in activeCells.withIndex()) {
            activeCells[i] = cells[i]
        }
        postInvalidate()
    }
    // Change the state of a single cell
    fun setCellActive(x: Int, y: Int, active: Boolean) {
        require(activeCells.size >= x * y) { "trying to set invalid cell" }
        // Uses the same column-major index as the draw lookups.
        activeCells[x * rows + y] = active
        postInvalidate()
    }

    fun setCellActive(i: Int, active: Boolean) {
        // Takes a flat column-major index directly, as setActiveCells does.
        require(i < activeCells.size) { "trying to set invalid cell" }
        activeCells[i] = active
        postInvalidate()
    }

    fun setCellLabels(labels: Array<String>) {
        // The labels are not checked against the cell count; missing ones draw as the placeholder.
        // A layout is requested because the cell size depends on label bounds.
        labelArray = labels
        // View needs to be resized
        requestLayout()
    }

    // Replaces the labels and grid size, clearing all active cells
    fun setCellLabelsRowsAndCols(labels: Array<String>, rows: Int, cols: Int) {
        // Every check runs before any state changes, so a failing call leaves the view as it was.
        val total = rows * cols
        require(labels.size >= total) { "labels array is smaller than size" }
        require(total <= activeCells.size) { "not enough entries in activeCells array" }
        require(total <= activeCellColorArray.size) { "not enough entries in activeCellColorArray" }
        require(total <= activeTextColorArray.size) { "not enough entries in activeTextColorArray" }
        // The new shape gives old flags different cells, so all flags are cleared.
        activeCells.indices.forEach { i -> activeCells[i] = false }
        labelArray = labels
        this.rows = rows
        this.columns = cols
        requestLayout()
    }

    /**
     * Unlike setCellLabelsRowsAndCols, this keeps flags and labels, which are then read with the
     * new row count. Index 5 is column 1, row 2 with 3 rows, but column 2, row 1 with 2 rows.
     */
    fun setRowsAndCols(rows: Int, columns: Int) {
        val total = rows * columns
        require(total <= activeCells.size) { "not enough entries in activeCells array" }
        require(total <= activeCellColorArray.size) { "not enough entries in activeCellColorArray" }
        require(total <= activeTextColorArray.size) { "not enough entries in activeTextColorArray" }
        require(total <= labelArray.size) { "not enough entries in labelArray" }
        this.rows = rows
        this.columns = columns
        // View needs to be resized
        requestLayout()
    }

    companion object {
        /**
         * Dimension defaults are in raw pixels, since getDimension returns the default unchanged
         * when the attribute is absent.
         */
        private const val DEFAULT_ROWS = 3
        private const val DEFAULT_COLUMNS = 3
        private const val DEFAULT_LINE_THICKNESS = 2f
        private const val DEFAULT_TEXT_SIZE = 32f
        private const val DEFAULT_TEXT_MARGIN = 20f
        private const val DEFAULT_CELL_COLOR = Color.GRAY
        private const val DEFAULT_ACTIVE_LINE_COLOR = Color.BLACK
        private const val DEFAULT_INACTIVE_LINE_COLOR = Color.BLACK
        private const val DEFAULT_INACTIVE_TEXT_COLOR = Color.WHITE
    }
}
