/*
 * Robolectric tests for the veterinarian screens: validation and creation with a picked country,
 * editing from the list, picking vets into an exam, deletion with undo, a vet arriving by sync,
 * and observer counts after background cycles. The companion's setup touches TestCloud before any
 * test, so its cloud is running when tests sign in and sync. Each test builds a MainHost, drives
 * views and dialogs, waits with idleUntil and checks host.userDb. A deletion stays only once the
 * snackbar's undo chance has passed unused.
 */
package vet.inpulse.incardio.vets

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.exams.ExamEditFragment
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil
import vet.inpulse.incardio.observerCount
import vet.inpulse.incardio.sync.TestCloud

@RunWith(RobolectricTestRunner::class)
class VetScreensTest {
    companion object {
        /**
         * Reading TestCloud.stub starts the cloud and sets the backend URL property, which
         * TestCloud's note requires before the app class first loads.
         */
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun aVetSyncedFromTheCloudShowsInTheListReturnedTo() {
        // The sign-in comes before the host is built, so the app starts with an account and a
        // session in place.
        TestCloud.signIn("vets@clinic.test")
        val host = MainHost(R.id.vets_fragment)
        // Another device of the organization puts a vet in the cloud; a sync brings it in while the list is open.
        GlobalContext.get().get<InCloudCommunicator>().send(Veterinarian("Dora").apply { id = UUID.randomUUID() })
        (host.activity.application as InCardioApp).requestSync()
        idleUntil { host.userDb.listVeterinarians().any { it.name == "Dora" } }
        // Left for the exams and opened again, the list shows it, and its row opens it.
        host.drawer(R.id.home_fragment)
        host.drawer(R.id.vets_fragment)
        host.tapRow(host.top())
        val name = host.top<VetEditFragment>().requireView().findViewById<EditText>(R.id.name)
        idleUntil { name.text.toString() == "Dora" }
    }

    @Test
    fun aListBackFromTheBackgroundObservesItsItemsOnce() {
        val host = MainHost(R.id.vets_fragment)
        // Two full background and foreground cycles; an observer added on each start without being
        // removed would push the counts above 1.
        repeat(2) { host.controller.pause().stop().restart().resume(); idle() }
        val list = host.top<VetListFragment>()
        assertEquals(1, observerCount(list.vm.itemList))
        assertEquals(1, observerCount(list.vm.selectedItem))
    }

    @Test
    fun vetIsCreatedOnlyWithANameWithAPickedCountryThenEditedFromTheList() {
        val host = MainHost(R.id.vets_fragment)
        host.speedDial(R.id.new_vet)
        val create = host.top<VetEditFragment>()
        val name = create.requireView().findViewById<EditText>(R.id.name)
        host.menu(create, R.id.save)
        // Here the empty-name error sits on the EditText itself, not on a TextInputLayout as in
        // the owner and patient forms.
        assertEquals(create.getString(R.string.errorMessage_emptyOrBlank), name.error)

        create.requireView().findViewById<View>(R.id.country).performClick(); idle()
        // The first row of the country picker is chosen.
        host.tapRow(host.top())
        val country = create.requireView().findViewById<TextView>(R.id.country_value)
        // The country label first shows the hint, so waiting for another non-blank text means the
        // picked country has been applied.
        idleUntil { country.text.isNotBlank() && country.text.toString() != create.getString(R.string.country_hint) }
        create.requireView().findViewById<EditText>(R.id.name).setText("Bia")
        create.requireView().findViewById<EditText>(R.id.crmv).setText("SP-123")
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.vets_fragment) }
        val bia = host.userDb.listVeterinarians().single { it.name == "Bia" }
        assertEquals("SP-123", bia.crmv)
        // The stored address's country name matches what the form displayed.
        assertEquals(country.text.toString(), bia.address.country.name)

        // A second new vet is a new, empty form.
        host.speedDial(R.id.new_vet)
        val second = host.top<VetEditFragment>().requireView()
        // A second new vet starts with an empty crmv field, with nothing carried over from the
        // first.
        assertEquals("", second.findViewById<EditText>(R.id.crmv).text.toString())
        second.findViewById<EditText>(R.id.name).setText("Caio")
        host.menu(host.top(), R.id.save)
        // Waits both for the list and for two stored vets.
        idleUntil { host.at(R.id.vets_fragment) && host.userDb.listVeterinarians().size == 2 }

        // The row is found by sorting the stored vets by name, which relies on the list showing
        // them in that order.
        val row = host.userDb.listVeterinarians().sortedBy { it.name }.indexOf(bia)
        host.tapRow(host.top(), row)
        // Opening the vet and going back must land on the list again before the real edit.
        host.back()
        assertTrue(host.at(R.id.vets_fragment))
        host.tapRow(host.top(), row)
        val edit = host.top<VetEditFragment>()
        val crmv = edit.requireView().findViewById<EditText>(R.id.crmv)
        idleUntil { crmv.text.toString() == "SP-123" }
        crmv.setText("SP-456")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.vets_fragment) }
        // The edit changed the existing record: the crmv is new and there are still two vets.
        assertEquals("SP-456", host.userDb.loadVeterinarian(bia.id).crmv)
        assertEquals(2, host.userDb.listVeterinarians().size)
    }

    @Test
    fun vetsArePickedIntoTheExamAlsoWhenCreatedFromThePicker() {
        // Starts at the default destination, whose speed dial offers a new acquisition.
        val host = MainHost()
        host.speedDial(R.id.new_acquisition)
        val exam = host.top<ExamEditFragment>()
        exam.requireView().findViewById<EditText>(R.id.refcode).setText("heart-1")
        exam.requireView().findViewById<View>(R.id.responsible).performClick(); idle()
        // The picker's floating button creates a new vet instead of picking one, and saving it
        // picks it into the exam.
        host.top<VetPickFragment>().requireView().findViewById<View>(R.id.fab).performClick(); idle()
        val create = host.top<VetEditFragment>()
        create.requireView().findViewById<EditText>(R.id.name).setText("Caio")
        host.menu(create, R.id.save)
        fun shown(id: Int) = exam.requireView().findViewById<TextView>(id).text.toString()
        idleUntil { host.at(R.id.examEditFragment) && shown(R.id.responsible_value) == "Caio" }
        // The reference code typed before the trip through the picker and the form is still there.
        assertEquals("heart-1", shown(R.id.refcode))

        exam.requireView().findViewById<View>(R.id.requestor).performClick(); idle()
        // The vet created above now appears in the requestor picker, and its row is picked.
        host.tapRow(host.top())
        idleUntil { host.at(R.id.examEditFragment) && shown(R.id.requestor_value) == "Caio" }
        host.back()
        // Back from the exam form leads to home.
        assertTrue(host.at(R.id.home_fragment))
    }

    @Test
    fun aDeletedVetComesBackWithItsDataOnUndoOnly() {
        val host = MainHost()
        // The vet is saved directly in the database with a crmv, so the form having loaded can be
        // detected.
        val bia = Veterinarian("Bia").apply { crmv = "SP-123" }.also(host.userDb::saveVeterinarian)
        host.drawer(R.id.vets_fragment)
        // Opens the vet and waits until its form has loaded. Then deletes it with confirmation and
        // waits until it is gone from the database and the snackbar's action is shown.
        fun delete() {
            host.tapRow(host.top())
            val edit = host.top<VetEditFragment>()
            idleUntil { edit.requireView().findViewById<EditText>(R.id.crmv).text.isNotEmpty() }
            host.menu(edit, R.id.delete)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { host.userDb.listVeterinarians().none { it.id == bia.id } && host.activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        }
        delete()
        // Undo brings the vet back with its crmv.
        host.activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idleUntil { host.userDb.listVeterinarians().any { it.id == bia.id } }
        assertEquals("SP-123", host.userDb.loadVeterinarian(bia.id).crmv)

        delete()
        // Advances the main looper six seconds without undo, so the snackbar can time out; the
        // deletion then stays.
        shadowOf(host.activity.mainLooper).idleFor(Duration.ofSeconds(6))
        assertTrue(host.userDb.listVeterinarians().none { it.id == bia.id })
    }

    @Test
    fun aVetDeletedAfterPickingItsCountryLeavesForTheList() {
        val host = MainHost()
        Veterinarian("Bia").also(host.userDb::saveVeterinarian)
        host.drawer(R.id.vets_fragment)
        host.tapRow(host.top())
        val edit = host.top<VetEditFragment>()
        // A country is picked first, so the deletion comes after a return from the country picker.
        edit.requireView().findViewById<View>(R.id.country).performClick(); idle()
        host.tapRow(host.top())
        idleUntil { host.at(R.id.vetEditFragment) }
        host.menu(edit, R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the vet is gone and the form has been left; the screen it leaves for must be
        // the list.
        idleUntil { host.userDb.listVeterinarians().isEmpty() && !host.at(R.id.vetEditFragment) }
        assertTrue(host.at(R.id.vets_fragment))
    }
}
