package vet.inpulse.android.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import vet.inpulse.android.R

@SuppressLint("Recycle")
class OnlineOscillometryView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) :
	View(
		context, attrs, defStyleAttr
	) {


	private var paddingTop = 0
	private var paddingBottom = 0
	private var paddingRight = 0
	private var paddingLeft = 0

	private var contentHeight = 0
	private var contentWidth = 0

	private var linePaint = Paint().also { paint ->
		paint.style = Paint.Style.STROKE
		paint.strokeWidth = 2.0f
		paint.color = Color.BLACK
		paint.isAntiAlias = true
	}

	/**
	 * This variable represent initial amount of points on screen by default. it might be changed from layout
	 */
	private val initialPointsOnScreen: Int
	private val growthFactor: Float

	private val lock = Any()
	private val isInvalidated: AtomicBoolean = AtomicBoolean(false)
	private val inputBuffer = FloatArray(INPUT_SIZE)
	private val screenBuffer = FloatArray(SCREEN_SIZE)
	private val pointsBuffer = FloatArray(POINT_SIZE)
	private var inputBufferLength = 0
	private var screenBufferLength = 0

	/**
	 * This variable shows how much points are available for drawing at the moment
	 */
	private var pointsOnScreen: Int

	init {
		// Load attributes
		val typedArray = context.obtainStyledAttributes(
			attrs, R.styleable.OnlineOscillometryView,
			defStyleAttr, 0
		)
		try {
			val lineThickness = typedArray.getDimension(R.styleable.OnlineOscillometryView_oov_lineThickness, 2.0f)
			val lineColor = typedArray.getColor(R.styleable.OnlineOscillometryView_oov_lineColor, Color.BLACK)
			growthFactor = typedArray.getFloat(R.styleable.OnlineOscillometryView_oov_growthFactor, 1.2f)
			initialPointsOnScreen = typedArray.getInt(R.styleable.OnlineOscillometryView_oov_initialPointsOnScreen, 750)
			linePaint.strokeWidth = lineThickness
			linePaint.color = lineColor
		} finally {
			typedArray.recycle()
		}
		pointsOnScreen = initialPointsOnScreen
	}

	private fun invalidateIfNeeded() {
		// The flag lets only one postInvalidate wait per frame, so a burst of add calls from any
		// thread queues a single redraw.
		if (isInvalidated.compareAndSet(false, true)) {
			postInvalidate()
		}
	}

	private fun calculateMaxDataMultiplier(minValueDataIndex: Float,
	                                       maxValueDataIndex: Float,
	                                       contentHeight: Int
	): Float {
		return contentHeight / (maxValueDataIndex - minValueDataIndex)
	}

	private fun calculateViewYCoordinate(data: Float,
	                                     maxDataIndex: Float,
	                                     maxDataMultiplier: Float,
	                                     paddingBottom: Int,
	                                     height: Int): Float {
		//In the user view axe y goes from bottom to up but from top to down for view in android
		return height - paddingBottom - (data - maxDataIndex) * maxDataMultiplier
	}

	/**
	 * Add new point to view
	 */
	fun add(data: Float) {
		synchronized(lock) {
			// Samples that arrive once the input buffer holds INPUT_SIZE values are dropped until
			// the next draw drains it.
			if (inputBufferLength < INPUT_SIZE) {
				inputBuffer[inputBufferLength++] = data
			}
		}
		invalidateIfNeeded()
	}

	fun addAll(data: Collection<Float>) {
		synchronized(lock) {
			// A batch is taken whole or not at all.
			if (inputBufferLength + data.size <= INPUT_SIZE) {
				data.forEachIndexed { index, value ->
					inputBuffer[inputBufferLength + index] = value
				}
				inputBufferLength += data.size
			}
		}
		invalidateIfNeeded()
	}

	fun addAll(data: FloatArray, offset: Int = 0, length: Int = data.size) {
		synchronized(lock) {
			if (inputBufferLength + length <= INPUT_SIZE) {
				System.arraycopy(data, offset, inputBuffer, inputBufferLength, length)
				inputBufferLength += length
			}
		}
		invalidateIfNeeded()
	}

	fun addAll(data: Array<Float>, offset: Int = 0, length: Int = data.size) {
		synchronized(lock) {
			if (inputBufferLength + length <= INPUT_SIZE) {
				for (i in 0 until length) {
					inputBuffer[inputBufferLength + i] = data[offset + i]
				}
				inputBufferLength += length
			}
		}
		invalidateIfNeeded()
	}

	/**
	 * Clear all data from view
	 */
	fun clearData() {
		synchronized(lock) {
			inputBufferLength = 0
			pointsOnScreen = initialPointsOnScreen
			screenBufferLength = 0
		}
		postInvalidate()
	}

	public override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// Cleared before draining, so a sample added while this draw runs schedules another frame.
		isInvalidated.set(false)

		// Draw a placeholder line in the layout editor
		if (isInEditMode) {
			canvas.drawLine(0f, 0f, contentWidth.toFloat(), contentHeight.toFloat(), linePaint)
			return
		}
		synchronized(lock) {
			val freeSpace = SCREEN_SIZE - screenBufferLength
			// Only what fits in the screen buffer is copied, yet the whole input buffer is
			// emptied. Once SCREEN_SIZE samples are held, nothing more is moved.
			val inputPointsCount = Math.min(inputBufferLength, freeSpace)
			if (inputPointsCount > 0) {
				System.arraycopy(inputBuffer, 0, screenBuffer, screenBufferLength, inputPointsCount)
				inputBufferLength = 0
				screenBufferLength += inputPointsCount
			}
		}
		// Check if points are available. If not, do nothing.
		if (screenBufferLength <= 0) {
			return
		}
		// Scans only the filled slots of the screen buffer. A single NaN sample
		// makes the result NaN.
		val filledData = screenBuffer.copyOf(screenBufferLength)
		val minDataIndex = filledData.minOrNull() ?: 0f
		val maxDataIndex = filledData.maxOrNull() ?: 0f
		val minValueDataIndex = min( -MIN_VALUE, minDataIndex)
		val maxValueDataIndex = max( MIN_VALUE, maxDataIndex)
		// A NaN sample stops all drawing until clearData.
		if (minValueDataIndex.isNaN() || maxValueDataIndex.isNaN()) {
			return
		}
		val dataDifference = maxValueDataIndex - minValueDataIndex
		if (abs(dataDifference) > 0.0001f) {
			// With contentHeight 400 and range -0.2..0.2 this gives 1000 px per unit, so 0.2 maps
			// to paddingTop.
			val maxDataMultiplier = calculateMaxDataMultiplier(minValueDataIndex, maxValueDataIndex, contentHeight)
			// Grows one step per frame, 750 to 900 to 1080, never past SCREEN_SIZE, so the trace
			// compresses horizontally as data accumulates.
			if (screenBufferLength > pointsOnScreen) {
				// When buffer value is exceeded, increase points on screen using growthFactor
				pointsOnScreen = (pointsOnScreen * growthFactor).roundToInt().coerceAtMost(SCREEN_SIZE)
			}
			// For example, 900 px of content over 750 points gives 1.2 px per sample.
			val pointWidth = contentWidth.toFloat() / pointsOnScreen
			// Convert the buffered samples into screen coordinates
			for (i in 0 until screenBufferLength) {
				val pointsIndex = i * 2
				val xValue = paddingLeft + i * pointWidth
				// Same mapping as calculateViewYCoordinate, with the range minimum as the
				// reference value.
				val yValue = height - paddingBottom - (screenBuffer[i] - minValueDataIndex) * maxDataMultiplier
				pointsBuffer[pointsIndex] = xValue
				pointsBuffer[pointsIndex + 1] = yValue
			}
			// drawLines joins the points in pairs, so two passes shifted by one point connect every neighbour
			val pointsSize = screenBufferLength * 2
			// Fewer than two points give no segment.
			if (pointsSize < 4) return
			// pointsSize is 2n, so bit 2 is set exactly when n is odd. For 5 points both passes
			// take 8 floats: p0-p1 and p2-p3, then p1-p2 and p3-p4.
			if ((pointsSize and 2) != 0) {
				// Odd number of points: the last point has no pair in the first pass
				canvas.drawLines(pointsBuffer, 0, pointsSize - 2, linePaint)
				// Second pass starts from the second point
				canvas.drawLines(pointsBuffer, 2, pointsSize - 2, linePaint)
			} else {
				canvas.drawLines(pointsBuffer, 0, pointsSize, linePaint)
				// Second pass starts from the second point
				canvas.drawLines(pointsBuffer, 2, pointsSize - 4, linePaint)
			}
		}
	}

	public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

		// Try for a width based on our minimum
		val minw = super.getPaddingLeft() + super.getPaddingRight()
		// The minimum is just the padding, so the size comes almost entirely from the parent's
		// spec.
		val width = resolveSizeAndState(minw, widthMeasureSpec, 1)

		val minh = super.getPaddingBottom() + super.getPaddingTop()
		val height = resolveSizeAndState(minh, heightMeasureSpec, 0)
		setMeasuredDimension(width, height)
	}

	public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)

		// Account for padding
		paddingTop = super.getPaddingTop()
		paddingBottom = super.getPaddingBottom()
		paddingLeft = super.getPaddingLeft()
		paddingRight = super.getPaddingRight()
		contentWidth = w - (paddingLeft + paddingRight)
		contentHeight = h - (paddingTop + paddingBottom)
	}

	companion object {
		private const val FS = 600

		const val DOWNSAMPLING_FACTOR = 24
		private const val INPUT_SIZE = 150
		private const val SCREEN_SIZE = 4500  // Capacity of the screen buffer in samples
		private const val POINT_SIZE = 2 * SCREEN_SIZE

		/**
		 * The graph always covers at least the range from -MIN_VALUE to MIN_VALUE
		 */
		private const val MIN_VALUE = 0.2f
	}
}
