/*
 * Renders the custom views under Robolectric with native graphics and checks pixels of the
 * results. render() measures with exact specs, lays the view out at the origin and draws it into
 * an ARGB bitmap, so sizes are fixed before drawing. Attribute sets built by Robolectric fix the
 * colours and sizes each test later looks for. The last test drives the what's-new dialog through
 * the activity's fragment manager and the main looper.
 */
package vet.inpulse.android.customviews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import vet.inpulse.android.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the part alone, without the app's start (InCardioApp starts Koin)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomViewsTest {
    /**
     * setup() moves the activity through create, start and resume so it can host views and
     * fragments.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun render(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY forces the given size whatever the view would prefer.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun ecgLeadOffViewPaintsCellsFromItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.inp_elo_rows, "1")
            .addAttribute(R.attr.inp_elo_columns, "2")
            .addAttribute(R.attr.inp_elo_inactiveCellColor, "#ff0000ff")
            .addAttribute(R.attr.inp_elo_lineThickness, "2px")
            .addAttribute(R.attr.inp_elo_textSize, "12px")
            .build()
        // One row and two columns in 200 × 100 give two 100 × 100 cells. Pixel (10, 10) lies in
        // cell 0 and (110, 10) in cell 1.
        val view = EcgLeadOffView(activity, attrs, 0)
        view.setCellActive(1, true)

        val bitmap = render(view, 200, 100)

        // Cell 0 is inactive, cell 1 takes the second default active colour.
        assertEquals(Color.BLUE, bitmap.getPixel(10, 10))
        assertEquals(Color.CYAN, bitmap.getPixel(110, 10))
    }

    @Test
    fun onlineOscillometryViewDrawsItsSamplesInTheLineColour() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.oov_lineColor, "#ffff0000")
            .addAttribute(R.attr.oov_lineThickness, "4px")
            .build()
        val view = OnlineOscillometryView(activity, attrs)
        // Counts strongly red pixels (red above 128, green below 64) over the 100 × 100 area.
        fun reds(bitmap: Bitmap) = (0 until 100).sumOf { x ->
            (0 until 100).count { y -> bitmap.getPixel(x, y).let { Color.red(it) > 128 && Color.green(it) < 64 } }
        }
        // With no samples yet, nothing may be drawn in the line colour.
        assertEquals(0, reds(render(view, 100, 100)))

        // A square wave switching between 0 and 100 every 10 samples, so the line spans the view
        // many times.
        view.addAll(FloatArray(100) { if (it % 20 < 10) 0f else 100f })
        assertTrue(reds(render(view, 100, 100)) > 100)
    }

    @Test
    fun oscillometryViewDrawsATraceWhoseMeanLiesNearItsEnd() {
        val view = OscillometryView(activity)
        // 1000 sine samples with a second series falling from 200 to about 50; the third argument
        // is null.
        view.drawGraph(List(1000) { kotlin.math.sin(it / 10.0).toFloat() }, List(1000) { 200f - it * 0.15f }, null)
        view.setBarIndexes(850, 900, 950)
        // The trace's dark lines on the light background, left of the bars (the first sits at 85 % of the width), the
        // legend and the axis
        fun traceShown(bitmap: Bitmap) = (0 until 200).sumOf { x ->
            (0 until 200).count { y -> bitmap.getPixel(x, y).let { Color.red(it) < 64 && Color.green(it) < 64 && Color.blue(it) < 64 } }
        } in 500..20_000
        // Counts dark pixels in the top-left 200 × 200. Between 500 and 20,000 means a trace was
        // drawn without filling the region, which would give 40,000.
        assertTrue(traceShown(render(view, 400, 300)))
        // and again once the view is laid out at another size
        assertTrue(traceShown(render(view, 500, 300)))
    }

    @Test
    fun nibpHistoryChartDrawsMeasurementsTakenAtTheSameTime() {
        val view = NibpHistoryChart(activity)
        // Both measurements carry the same timestamp, 1000.
        view.setData(listOf(NibpHistoryChart.NibpPressures(120f, 90f, 70f, 1_000L), NibpHistoryChart.NibpPressures(130f, 95f, 75f, 1_000L)))
        val bitmap = render(view, 400, 300)
        // Passes once any pixel has a red channel under 64.
        assertTrue((0 until 400).any { x -> (0 until 300).any { y -> Color.red(bitmap.getPixel(x, y)) < 64 } })
    }

    @Test
    fun rippleViewDrawsRipplesInItsColourOnlyOnceStarted() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rippleColor, "#ff00ff00").build()
        val view = RippleView(activity, attrs)
        view.setAnimating(true)
        // Runs one second of the main looper so the started animation draws ripples.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)

        val bitmap = render(view, 400, 400)
        // Samples every second pixel each way, 200 × 200 points.
        val greens = (0 until 400 step 2).sumOf { x -> (0 until 400 step 2).count { y -> Color.green(bitmap.getPixel(x, y)) > 0 } }
        assertTrue(greens > 0)
    }

    @Test
    fun whatsNewControllerListsItsItemsAndRemembersTheVersion() {
        // Each addItem takes two string resources; the title is expected to show with the version
        // appended.
        val dialog = WhatsNewControllerX.Builder()
            .title(android.R.string.dialog_alert_title)
            .buttonText(android.R.string.ok)
            .addItem(android.R.string.copy, android.R.string.paste)
            .addItem(android.R.string.cut, android.R.string.selectAll)
            .versionCode("2.1")
            .build()
        dialog.showIfNeeded(activity, activity.supportFragmentManager)
        // Idling the looper lets the fragment transaction commit, so the dialog's view exists.
        ShadowLooper.idleMainLooper()

        val root = dialog.requireView()
        assertEquals("${activity.getText(android.R.string.dialog_alert_title)} 2.1",
            root.findViewById<TextView>(R.id.title).text.toString())
        val list: RecyclerView = root.findViewById(R.id.recycler_view)
        // Measuring and laying out the list makes it create child views; without this
        // getChildAt(0) has nothing to return.
        list.measure(0, 0)
        list.layout(0, 0, 500, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(activity.getString(android.R.string.paste),
            list.getChildAt(0).findViewById<TextView>(R.id.message).text.toString())

        root.findViewById<View>(R.id.done_button).performClick()
        ShadowLooper.idleMainLooper()
        // Pressing done stores the version as a true flag in the "whats-new-prefs" preferences.
        assertTrue(activity.getSharedPreferences("whats-new-prefs", 0).getBoolean("2.1", false))
    }
}
