package vet.inpulse.incardio.owners

import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import android.app.Application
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
import org.robolectric.annotation.Config
import vet.inpulse.incardio.GraphHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.patients.PatientEditFragment
import vet.inpulse.incardio.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OwnerScreensTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun ownerIsCreatedOnlyWithANameThenEditedFromTheList() {
        val host = GraphHost(R.id.owners_fragment)
        host.navigate(R.id.create_owner_fragment)
        val create = host.top<OwnerEditFragment>()
        host.menu(create, R.id.save)
        assertEquals(create.getString(R.string.name_required), create.requireView().findViewById<TextInputLayout>(R.id.name_layout).error)

        create.requireView().findViewById<EditText>(R.id.name).setText("Ana")
        create.requireView().findViewById<EditText>(R.id.email).setText("ana@example.com")
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.owners_fragment) }
        val ana = host.userDb.listOwners().single()
        assertEquals("ana@example.com", host.userDb.loadOwner(ana.id).email)

        host.tapRow(host.top())
        val edit = host.top<OwnerEditFragment>()
        val name = edit.requireView().findViewById<EditText>(R.id.name)
        idleUntil { name.text.toString() == "Ana" }
        name.setText("Ana Maria")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.owners_fragment) }
        assertEquals("Ana Maria", host.userDb.loadOwner(ana.id).name)
    }

    @Test
    fun ownerDeletedFromItsScreenLeavesTheListAndIsHandedOnForUndo() {
        val host = GraphHost(R.id.owners_fragment)
        val bo = Owner("Bo").apply { id = UUID.randomUUID() }
        host.userDb.saveOwner(bo)
        host.navigate(R.id.action_ownerListFragment_to_ownerEditFragment, OwnerEditFragmentArgs(bo.id).toBundle())
        host.menu(host.top<OwnerEditFragment>(), R.id.delete_pet)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { host.at(R.id.owners_fragment) }
        assertTrue(host.userDb.listOwners().isEmpty())
        val deleted = ViewModelProvider(host.activity)[EntityChangesViewModel::class.java].deleted.value!!.peekContent()
        assertEquals(bo.id, (deleted as EntityChanged.Owner).owner.id)
        assertTrue(deleted.owner.isDeleted)
    }

    @Test
    fun anOwnerIsPickedForAPatient() {
        val host = GraphHost(R.id.patients_fragment)
        val bo = Owner("Bo").apply { id = UUID.randomUUID() }
        host.userDb.saveOwner(bo)
        host.navigate(R.id.create_patient_fragment)
        val patient = host.top<PatientEditFragment>()
        host.navigate(R.id.action_patientEditFragment_to_ownerPickFragment)
        val pick = host.top<OwnerPickFragment>()
        assertEquals(pick.getString(R.string.new_owner), pick.requireView().findViewById<TextView>(R.id.fab).text.toString())
        host.tapRow(pick)
        idleUntil { host.at(R.id.patientEditFragment) && patient.vm.owner.value?.id == bo.id }
    }
}
