/*
 * Robolectric tests that drive the owner screens as a user would. Each test builds a MainHost at a
 * start destination and presses speed-dial entries, menu items, rows and dialog buttons. It waits
 * with idleUntil for loads and navigation, then checks both what the views show and what
 * host.userDb holds. The tests cover owner validation and creation, editing from list rows,
 * deletion with the deleted owner handed on for undo, and picking an owner from a patient's form.
 * The global Koin context is stopped after every test, so none outlives the test that started it.
 */
package vet.inpulse.incardio.owners

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import java.util.UUID
import org.robolectric.shadows.ShadowDialog
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.core.entity.users.people.Owner
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.patients.PatientEditFragment
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil

@RunWith(RobolectricTestRunner::class)
class OwnerScreensTest {
    /**
     * Runs after every test, so the Koin context this test's app started is gone before the next
     * test builds its own.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun ownersAreCreatedOnlyWithANameEachInANewFormThenEditedFromTheirRow() {
        val host = MainHost(R.id.owners_fragment)
        host.speedDial(R.id.new_owner)
        val create = host.top<OwnerEditFragment>()
        // The form has no stray signature button or image.
        assertTrue(listOf(R.id.add_signature_button, R.id.signature).all { create.requireView().findViewById<View>(it).visibility == View.GONE })
        // Saving with an empty name keeps the form open and puts the name_required message on the
        // name's TextInputLayout.
        host.menu(create, R.id.save)
        assertEquals(create.getString(R.string.name_required), create.requireView().findViewById<TextInputLayout>(R.id.name_layout).error)

        create.requireView().findViewById<EditText>(R.id.name).setText("Ana")
        create.requireView().findViewById<EditText>(R.id.email).setText("ana@example.com")
        // With a name and an email, the save succeeds and the host returns to the owner list.
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.owners_fragment) }
        host.speedDial(R.id.new_owner)
        // The second form must carry over neither the text nor the error of the first.
        val second = host.top<OwnerEditFragment>().requireView()
        assertEquals("", second.findViewById<EditText>(R.id.name).text.toString())
        assertEquals(null, second.findViewById<TextInputLayout>(R.id.name_layout).error)
        second.findViewById<EditText>(R.id.name).setText("Bo")
        host.menu(host.top(), R.id.save)
        idleUntil { host.at(R.id.owners_fragment) }
        // Only two owners exist, so sorting by name puts them in a fixed order for the
        // destructuring, whatever order listOwners returns.
        val (ana, bo) = host.userDb.listOwners().sortedBy { it.name }
        assertEquals("ana@example.com", host.userDb.loadOwner(ana.id).email)

        // Each row opens its own owner; back leaves it.
        host.tapRow(host.top(), 1)
        // Row 1 is expected to hold the second owner by name; the loop waits until the opened
        // form's name field has been filled.
        idleUntil { host.top<OwnerEditFragment>().requireView().findViewById<EditText>(R.id.name).text.toString() == "Bo" }
        host.back()
        assertTrue(host.at(R.id.owners_fragment))
        // Row 0 opens the first owner, and the toolbar title for an existing owner reads "Owner".
        host.tapRow(host.top(), 0)
        val edit = host.top<OwnerEditFragment>()
        val name = edit.requireView().findViewById<EditText>(R.id.name)
        idleUntil { name.text.toString() == "Ana" }
        assertEquals("Owner", host.activity.binding.toolbar.title.toString())
        name.setText("Ana Maria")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.owners_fragment) }
        // The rename changes the existing record instead of adding one, and leaves the other owner
        // untouched.
        assertEquals(listOf("Ana Maria", "Bo"), host.userDb.listOwners().map { it.name }.sorted())
        assertEquals("Bo", host.userDb.loadOwner(bo.id).name)
    }

    @Test
    fun ownerDeletedFromItsScreenLeavesTheListAndIsHandedOnForUndo() {
        val host = MainHost(R.id.owners_fragment)
        // The id is set before saving, so the test can open this exact owner and match it against
        // the deletion event later.
        val bo = Owner("Bo").apply { id = UUID.randomUUID() }
        host.userDb.saveOwner(bo)
        // Navigates straight to the edit screen with the owner's id in the safe-args bundle,
        // skipping the list.
        host.navigate(R.id.action_ownerListFragment_to_ownerEditFragment, OwnerEditFragmentArgs(bo.id).toBundle())
        // On the owner form the delete action uses the id delete_pet; a confirmation dialog
        // follows, and its positive button confirms.
        host.menu(host.top<OwnerEditFragment>(), R.id.delete_pet)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { host.at(R.id.owners_fragment) }
        assertTrue(host.userDb.listOwners().isEmpty())
        // The deleted entity is read from the activity-scoped EntityChangesViewModel, which is
        // where it is handed on for undo.
        val deleted = ViewModelProvider(host.activity)[EntityChangesViewModel::class.java].deleted.value!!.peekContent()
        assertEquals(bo.id, (deleted as EntityChanged.Owner).owner.id)
        // The handed-on entity is the same owner by id and is flagged as deleted.
        assertTrue(deleted.owner.isDeleted)
    }

    @Test
    fun anOwnerIsPickedForAPatientFromRowsShowingItsEmailAndPhone() {
        val host = MainHost(R.id.patients_fragment)
        val bo = Owner("Bo").apply { id = UUID.randomUUID(); email = "bo@example.com"; phone = "555-0101" }
        host.userDb.saveOwner(bo)
        // Reads the texts of every child of the first row, in order; each child is cast to
        // TextView, so a row with any other kind of child fails here.
        fun firstRow(screen: Fragment) = (host.row(screen) as ViewGroup).children.map { (it as TextView).text.toString() }.toList()
        host.speedDial(R.id.new_patient)
        val patient = host.top<PatientEditFragment>()
        patient.requireView().findViewById<EditText>(R.id.name).setText("Rex")
        // Tapping the owner field opens the owner picker; the name typed before must survive this
        // trip.
        patient.requireView().findViewById<View>(R.id.owner).performClick(); idle()
        val pick = host.top<OwnerPickFragment>()
        // The picker's floating button is labelled with the new_owner string.
        assertEquals(pick.getString(R.string.new_owner), pick.requireView().findViewById<TextView>(R.id.fab).text.toString())
        // A row shows the name, the email and the phone, in that order.
        assertEquals(listOf("Bo", "bo@example.com", "555-0101"), firstRow(pick))
        host.tapRow(pick)
        // The patient's screen comes back with the owner and with what was typed before the pick.
        idleUntil { host.at(R.id.patientEditFragment) && patient.requireView().findViewById<TextView>(R.id.owner_value).text == "Bo" }
        assertEquals("Rex", patient.requireView().findViewById<EditText>(R.id.name).text.toString())
        // The owners list reached through the drawer shows the same three texts for the row.
        host.drawer(R.id.owners_fragment)
        assertEquals(listOf("Bo", "bo@example.com", "555-0101"), firstRow(host.top()))
    }
}
