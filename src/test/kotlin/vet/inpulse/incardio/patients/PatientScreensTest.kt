/*
 * Robolectric tests for the patient form: required fields, the species, gender, breed and age
 * pickers, what gets stored, editing from the list, and how many observers the breed picker has
 * after the app goes to the background and returns. The helper chooseFrom opens the list dialog
 * behind a picker row and clicks one item. It is used before anything that depends on that choice,
 * such as the breed list, which only loads after a species is chosen. The last test checks the
 * year-and-month age calculation directly, without any screen.
 */
package vet.inpulse.incardio.patients

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.Gender
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil
import vet.inpulse.incardio.observerCount
import vet.inpulse.incardio.shownTexts
import vet.inpulse.incardio.utils.NewBreedPickerDialog

@RunWith(RobolectricTestRunner::class)
class PatientScreensTest {
    @After
    fun stop() = stopKoin()

    /** Picks row [which] of the list dialog that [row] opens. */
    private fun chooseFrom(row: View, which: Int) {
        // A click before the row has its listener would do nothing, so the helper waits for the
        // listener first.
        idleUntil { row.hasOnClickListeners() }
        row.performClick(); idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // performItemClick needs the row's view, so the adapter builds the view for position
        // which; the item id passed is 0.
        list.performItemClick(list.adapter.getView(which, null, list), which, 0); idle()
    }

    @Test
    fun theBreedPickerBackFromTheBackgroundObservesItsBreedsOnce() {
        val host = MainHost(R.id.patients_fragment)
        host.speedDial(R.id.new_patient)
        val edit = host.top<PatientEditFragment>()
        // A species must be chosen before the breed list can load.
        chooseFrom(edit.requireView().findViewById(R.id.species), 0)
        idleUntil { edit.vm.breedList.value != null }
        edit.requireView().findViewById<View>(R.id.breed).performClick(); idle()
        // Two full background and foreground cycles; an observer added on each start without being
        // removed would push the count above 1.
        repeat(2) { host.controller.pause().stop().restart().resume(); idle() }
        assertEquals(1, observerCount(host.top<NewBreedPickerDialog>().vm.itemList))
    }

    @Test
    fun patientNeedsANameSpeciesAndBreedAndIsEditedFromTheList() {
        val host = MainHost(R.id.patients_fragment)
        host.speedDial(R.id.new_patient)
        val edit = host.top<PatientEditFragment>()
        val view = edit.requireView()
        // Each row shows its label before it is filled: the weight field by its hint, the picker rows by a label.
        val labels = listOf(R.string.owner, R.string.gender, R.string.species, R.string.breed, R.string.age, R.string.weight_kg).map(edit::getString)
        // Subtracting the shown texts leaves only labels that appear nowhere in the form, so an
        // empty result means every label is visible.
        assertEquals(emptyList<String>(), labels - shownTexts(view))
        // The bar's Save action shows its word.
        val save = ArrayList<View>().also { host.activity.binding.toolbar.findViewsWithText(it, edit.getString(R.string.save), View.FIND_VIEWS_WITH_TEXT) }
        // single() also fails if the toolbar has no view or more than one view with that text.
        assertTrue(save.single().isShown)
        host.menu(edit, R.id.save)
        assertEquals(edit.getString(R.string.patient_name_is_empty), view.findViewById<TextInputLayout>(R.id.name_layout).error)

        view.findViewById<EditText>(R.id.name).setText("Rex")
        // Species 0 and gender 1 are chosen but no breed, so the save below must keep the form
        // open.
        chooseFrom(view.findViewById(R.id.species), 0)
        chooseFrom(view.findViewById(R.id.gender), 1)
        idleUntil { edit.vm.breedList.value != null }
        host.menu(edit, R.id.save)
        assertEquals(R.id.patientEditFragment, host.nav.currentDestination?.id)

        view.findViewById<View>(R.id.breed).performClick(); idle()
        // Breed row 1 is picked from the breed dialog.
        host.tapRow(host.top<NewBreedPickerDialog>(), 1)
        view.findViewById<View>(R.id.age).performClick(); idle()
        val age = host.top<AgePickFragment>().requireDialog() as AlertDialog
        age.findViewById<EditText>(R.id.years_value)!!.setText("3")
        age.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // The weight is typed with a decimal comma and is expected to be stored as 12.5.
        view.findViewById<EditText>(R.id.weight).setText("12,5")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.patients_fragment) }
        val rex = host.userDb.loadAnimal(host.userDb.listAnimals().single().id)!!
        assertEquals(12.5, rex.weight, 0.01)
        assertNotNull(rex.breed)
        // Gender row 1, chosen above, is stored as FEMALE.
        assertEquals(Gender.FEMALE, rex.gender)
        // The birthdate is derived from the 3 years entered, so the full years between it and now
        // come back as 3.
        assertEquals(3, PatientEditFragment.getDiffYearsMonths(rex.birthdate!!.timeInMillis, System.currentTimeMillis()).first)

        host.tapRow(host.top())
        // Opening a patient and pressing back returns to the list.
        host.back()
        assertEquals(R.id.patients_fragment, host.nav.currentDestination?.id)
        host.tapRow(host.top())
        val again = host.top<PatientEditFragment>()
        val name = again.requireView().findViewById<EditText>(R.id.name)
        idleUntil { name.text.toString() == "Rex" }
        name.setText("Rex II")
        host.menu(again, R.id.save)
        idleUntil { host.at(R.id.patients_fragment) }
        val renamed = host.userDb.loadAnimal(rex.id)!!
        assertEquals("Rex II", renamed.name)
        // The rename keeps the breed chosen when the patient was created.
        assertEquals(rex.breed, renamed.breed)
    }

    @Test
    fun aBirthdayLaterInTheMonthCountsElevenMonthsNotTwelve() {
        // clear() zeroes every field, including the time of day, so only the date set here counts.
        val born = Calendar.getInstance().apply { clear(); set(2020, Calendar.MARCH, 20) }
        val today = Calendar.getInstance().apply { clear(); set(2023, Calendar.MARCH, 10) }
        // In the third year the day of the month has not yet been reached, so the result is 2
        // years and 11 months, not 3 years.
        assertEquals(2 to 11, PatientEditFragment.getDiffYearsMonths(born.timeInMillis, today.timeInMillis))
    }
}
