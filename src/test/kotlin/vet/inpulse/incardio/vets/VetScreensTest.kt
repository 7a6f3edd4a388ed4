package vet.inpulse.incardio.vets

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil

@RunWith(RobolectricTestRunner::class)
class VetScreensTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun vetIsCreatedOnlyWithANameWithAPickedCountryThenEditedFromTheList() {
        val host = MainHost(R.id.vets_fragment)
        host.navigate(R.id.create_vet_fragment)
        val create = host.top<VetEditFragment>()
        val name = create.requireView().findViewById<EditText>(R.id.name)
        host.menu(create, R.id.save)
        assertEquals(create.getString(R.string.errorMessage_emptyOrBlank), name.error)

        create.requireView().findViewById<View>(R.id.country).performClick(); idle()
        host.tapRow(host.top())
        // The screen's view was made again on the way back from the picker.
        val country = create.requireView().findViewById<TextView>(R.id.country_value)
        idleUntil { country.text.isNotBlank() && country.text.toString() != create.getString(R.string.country_hint) }
        create.requireView().findViewById<EditText>(R.id.name).setText("Bia")
        create.requireView().findViewById<EditText>(R.id.crmv).setText("SP-123")
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.vets_fragment) }
        val bia = host.userDb.listVeterinarians().single { it.name == "Bia" }
        assertEquals("SP-123", bia.crmv)
        assertEquals(country.text.toString(), bia.address.country.name)

        host.tapRow(host.top(), host.userDb.listVeterinarians().sortedBy { it.name }.indexOf(bia))
        val edit = host.top<VetEditFragment>()
        val crmv = edit.requireView().findViewById<EditText>(R.id.crmv)
        idleUntil { crmv.text.toString() == "SP-123" }
        crmv.setText("SP-456")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.vets_fragment) }
        assertEquals("SP-456", host.userDb.loadVeterinarian(bia.id).crmv)
    }

    @Test
    fun vetIsPickedIntoTheExamUnderItsKeyAlsoWhenCreatedFromThePicker() {
        val host = MainHost(R.id.vets_fragment)
        val exam = host.nav.currentBackStackEntry!!.savedStateHandle
        host.navigate(R.id.vetPickFragment, VetPickFragmentArgs("pick-vet-responsible").toBundle())
        host.top<VetPickFragment>().requireView().findViewById<View>(R.id.fab).performClick(); idle()
        val create = host.top<VetEditFragment>()
        create.requireView().findViewById<EditText>(R.id.name).setText("Caio")
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.vets_fragment) }
        val caio = host.userDb.listVeterinarians().single()
        assertEquals(caio.id, exam.get<java.util.UUID>("pick-vet-responsible"))

        host.navigate(R.id.vetPickFragment, VetPickFragmentArgs("pick-vet-requestor").toBundle())
        host.tapRow(host.top())
        assertTrue(host.at(R.id.vets_fragment))
        assertEquals(caio.id, exam.get<java.util.UUID>("pick-vet-requestor"))
    }
}
