package vet.inpulse.incardio.vets

import android.accounts.Account
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.app.Application
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import vet.inpulse.incardio.GraphHost
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil
import vet.inpulse.incardio.initializeWorkManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VetScreensTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun vetIsCreatedOnlyWithANameWithAPickedCountryThenEditedFromTheList() {
        val host = GraphHost(R.id.vets_fragment)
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
        val host = GraphHost(R.id.vets_fragment)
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

    /** Deleted from its screen under the main screen: the snackbar's undo brings it back with its data; without it, it stays gone. */
    @Test
    @Config(application = InCardioApp::class)
    fun aDeletedVetComesBackWithItsDataOnUndoOnly() {
        val koin = GlobalContext.get()
        val account = Account("Clinic", AccountConstants.ARG_ACCOUNT_TYPE)
        koin.get<InCloudDBService>().saveInCloudSystem(Organization(UUID(0, 1), account.name, false))
        koin.get<AndroidAuthSessionProvider>()
            .setAuthSession(AuthSession("vet@example.com", "pw", "Vet", UUID(0, 2), UUID(0, 1), "t"), account)
        val users = koin.get<UserDBService>()
        val bia = Veterinarian("Bia").apply { crmv = "SP-123" }.also(users::saveVeterinarian)
        initializeWorkManager()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findNavController(R.id.fragment_container)

        fun delete() {
            nav.navigate(R.id.create_vet_fragment, VetEditFragmentArgs(bia.id).toBundle()); idle()
            val edit = (main.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment)
                .childFragmentManager.primaryNavigationFragment as VetEditFragment
            idleUntil { edit.requireView().findViewById<EditText>(R.id.crmv).text.isNotEmpty() }
            edit.onOptionsItemSelected(RoboMenuItem(R.id.delete)); idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { users.listVeterinarians().none { it.id == bia.id } && main.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        }
        delete()
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idleUntil { users.listVeterinarians().any { it.id == bia.id } }
        assertEquals("SP-123", users.loadVeterinarian(bia.id).crmv)

        delete()
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(6))
        assertTrue(users.listVeterinarians().none { it.id == bia.id })
    }
}
