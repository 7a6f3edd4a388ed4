/*
 * Drives an OnlineEcgView through an OnlineEcgNewView under Robolectric, then reads the view's
 * private fields by reflection to check what a frame changed. Each test calls laidOut first. It
 * creates the surface, points Gdx at NoDrawGl, sizes the surface and draws one frame. The test
 * then feeds data or settings, draws another frame and compares values taken before and after.
 * stopKoin after each test leaves no Koin context for the next one.
 */
package med.inpulse.onlineecgview.android

import android.app.Activity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.scenes.scene2d.ui.Label
import med.inpulse.onlineecgview.Derivation
import med.inpulse.onlineecgview.DerivationSettings
import med.inpulse.onlineecgview.EcgSettings
import med.inpulse.onlineecgview.OnlineEcgView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.gdx.NoDrawGl
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
class OnlineEcgNewViewTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun samplesReachTheTraceOfTheirChannel() {
        val chart = OnlineEcgView()
        val view = laidOut(chart)

        val traces = field(chart, "derivations") as List<*>
        assertEquals(7, traces.size)
        // The first 12 floats are six x,y pairs, so odd indices hold the y of each sample slot.
        fun samples(trace: Any?) = FloatArray(12).also { (field(trace, "mesh") as Mesh).getVertices(it) }
        val before = samples(traces[0])
        repeat(5) { chart.addData(0, 1f) }
        // Samples reach the mesh only when a frame is drawn.
        view.onDrawFrame(null)

        val after = samples(traces[0])
        // five samples of 1 stand at one height above the baseline, the sixth place is still empty
        assertNotEquals(before[1], after[1])
        // Indices 3, 5, 7 and 9 are the y values of samples two to five, and distinct() leaves one
        // value only if all equal after[1].
        assertEquals(listOf(after[1]), listOf(3, 5, 7, 9).map { after[it] }.distinct())
        // Index 11 is the y of the sixth slot, which gets no sample.
        assertEquals(0f, after[11], 0f)
        // Channel 1 got no samples, so it must still match channel 0's state from before the
        // samples.
        assertArrayEquals(before, samples(traces[1]), 0f)
    }

    @Test
    fun theLabelsTakeTheFontSizeOfNewSettings() {
        val chart = OnlineEcgView()
        val view = laidOut(chart)
        fun lineHeight() = ((field(chart, "labels") as List<*>)[0] as Label).style.font.lineHeight
        val before = lineHeight()

        // as AcquisitionActivity sets its own, the default being 18
        chart.setSettings(EcgSettings().apply {
            derivations = 7
            derivationsOnScreen = 3
            squaresPerWave = 40
            fontSize = 36
            labels = arrayOf("V1", "D1", "D2", "D3", "aVR", "aVL", "aVF")
            derivationSettings = Array(7) { DerivationSettings() }
        })
        view.onDrawFrame(null)

        // A 36 against 18 should about double the line height, so 1.5 times passes without exact
        // font metrics.
        assertTrue("$before -> ${lineHeight()}", lineHeight() > before * 1.5f)
    }

    private fun field(owner: Any?, name: String): Any? {
        // Any owner that is not a Derivation is looked up on OnlineEcgView's class, and
        // getDeclaredField finds only fields declared on that exact class.
        val f = (if (owner is Derivation) Derivation::class.java else OnlineEcgView::class.java).getDeclaredField(name)
        f.isAccessible = true
        return f.get(owner)
    }

    /** GL does not run here: the surface callbacks are driven by hand, on the stand-in GPU; the first frame lays the traces out. */
    private fun laidOut(chart: OnlineEcgView): OnlineEcgNewView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = OnlineEcgNewView(activity, chart)
        view.onSurfaceCreated(NoDrawGl.gl as GL10, null)
        Gdx.gl = NoDrawGl.gl
        Gdx.gl20 = NoDrawGl.gl
        view.fakeGraphics.g = NoDrawGl.gl
        // The first frame lays the traces out in this 800x600 surface.
        view.onSurfaceChanged(null, 800, 600)
        view.onDrawFrame(null)
        return view
    }
}
