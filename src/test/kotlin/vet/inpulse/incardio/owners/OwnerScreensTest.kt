package vet.inpulse.incardio.owners

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vet.inpulse.incardio.GraphHost
import vet.inpulse.incardio.R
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
}
