/*
 * Checks the generated data binding classes against the app's layouts in a bare Robolectric
 * activity, with a plain Application so the app's own start-up does not run. One test expects
 * binding fields to be the very views found by id or by parent, and bind on an already bound root
 * to return the same binding. The other writes variables through setVariable, the list's generated
 * Epoxy model and the exam item's setters, then reads the texts the views show and fires a click.
 */
package vet.inpulse.incardio.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vet.inpulse.incardio.BR
import vet.inpulse.incardio.R
import vet.inpulse.incardio.VetItemBindingModel_

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the part alone, without the app's start (InCardioApp starts Koin)
class BindingLayoutsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own freshly set up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun screenLayoutsBindTheirViewsThroughTheMapper() {
        val main = DataBindingUtil.setContentView<ActivityMainBinding>(activity, R.layout.activity_main)
        assertSame(activity.findViewById<View>(R.id.speed_dial), main.speedDial)
        // The layout nests the coordinator layout directly inside the swipe refresh view.
        assertSame(main.swipeRefresh, main.coordinatorLayout.parent)

        val vet = VetEditBinding.inflate(activity.layoutInflater)
        assertSame(vet.root.findViewById<View>(R.id.crmv), vet.crmv)
        assertSame(vet.country, vet.countryValue.parent)
        // Binding the already bound root is expected to return the existing binding instance, not
        // a new one.
        assertSame(vet, DataBindingUtil.bind<VetEditBinding>(vet.root))
    }

    @Test
    fun itemVariablesWriteTheBoundViews() {
        val vet = DataBindingUtil.inflate<VetItemBinding>(activity.layoutInflater, R.layout.vet_item, null, false)
        // vet_item has no date variable, so setVariable reports false instead of throwing.
        assertFalse(vet.setVariable(BR.date, "x"))
        var clicked = false
        // The list's Epoxy model sets the row's variables; a variable missing from the layout throws.
        VetItemBindingModel_().name("Ana").crmv("1234").clickListener(View.OnClickListener { clicked = true })
            .setDataBindingVariables(vet)
        // Every child of the row is cast to TextView; the expected texts put name and crmv first
        // and leave two further text views empty.
        val texts = (vet.root as android.view.ViewGroup).let { row -> (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() } }
        assertEquals(listOf("Ana", "1234", "", ""), texts)
        // The click on the row root reaches the listener set through the Epoxy model.
        vet.root.performClick()
        assertEquals(true, clicked)

        // A missing owner shows the "unknown" text rather than an empty line.
        val exam = ExamItemBinding.inflate(activity.layoutInflater)
        exam.setOwnerName(null)
        exam.setPatientName("Rex")
        assertEquals("Rex", exam.animalName.text.toString())
        assertEquals(activity.getString(R.string.unknown), exam.animalOwner.text.toString())
    }
}
