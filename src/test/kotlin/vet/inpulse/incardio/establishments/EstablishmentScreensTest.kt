/*
 * Drives the establishment screens through MainHost, starting at the establishment list. The first
 * test creates an establishment: an empty save shows the required error, and a logo comes through
 * ImageSelectionActivity and UCropActivity. Robolectric's shadows hand each started activity's
 * result back by hand. The test then saves, checks the stored logo and the list row, and edits the
 * legal name from the list. The second test pauses, stops, restarts and resumes the activity and
 * expects typed text to survive. Koin is stopped after each test.
 */
package vet.inpulse.incardio.establishments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.yalantis.ucrop.UCropActivity
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil
import vet.inpulse.incardio.shownTexts
import vet.inpulse.incardio.utils.ImageSelectionActivity

@RunWith(RobolectricTestRunner::class)
class EstablishmentScreensTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun establishmentIsCreatedOnlyWithANameWithACroppedLogoShownOnItsScreenAndRowThenEditedFromTheList() {
        val host = MainHost(R.id.establishmentListFragment)
        host.navigate(R.id.action_establishmentListFragment_to_establishmentEditFragment)
        val create = host.top<EstablishmentEditFragment>()
        val view = create.requireView()
        // The identification field and the country row, blank until picked, show their labels.
        assertEquals(emptyList<String>(), listOf(R.string.establishment_identification, R.string.country_hint).map(create::getString) - shownTexts(view))
        host.menu(create, R.id.save)
        assertEquals(create.getString(R.string.field_required), view.findViewById<TextInputLayout>(R.id.name_layout).error)

        // A 600 by 600 PNG in the cache folder plays the image the user picks.
        val png = File(create.requireContext().cacheDir, "logo-source.png")
        png.outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        view.findViewById<View>(R.id.select_new_logo).performClick(); idle()
        // The tap starts ImageSelectionActivity for a result; its intent builds that activity so
        // it runs as started.
        val select = shadowOf(host.activity).nextStartedActivityForResult
        val selection = Robolectric.buildActivity(ImageSelectionActivity::class.java, select.intent).setup().get()
        // The selection activity's own picker request is answered with the PNG's file Uri, which
        // makes it start the crop request read next.
        shadowOf(selection).receiveResult(shadowOf(selection).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val cropRequest = shadowOf(selection).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        // single fails unless the crop screen has exactly one view showing the OK text.
        ArrayList<View>().also { crop.window.decorView.findViewsWithText(it, crop.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        // The crop's result code and intent go back to the selection activity as the answer to its
        // crop request.
        shadowOf(selection).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent); idle()
        // The done action finishes the selection, whose result is then handed to the host activity
        // under the original request's intent.
        selection.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_done, 0)
        shadowOf(host.activity).receiveResult(select.intent, shadowOf(selection).resultCode, shadowOf(selection).resultIntent)
        // ViewModelProvider on the fragment returns the instance the screen already uses, so
        // logoData is the one it fills.
        val vm = ViewModelProvider(create)[EstablishmentEditViewModel::class.java]
        idleUntil { vm.logoData.value != null }
        val logo = view.findViewById<ImageView>(R.id.establishment_logo)
        idleUntil { logo.drawable is BitmapDrawable }
        // The logo keeps its size: the name field stays on the first screen.
        val name = IntArray(2).also { view.findViewById<View>(R.id.name).getLocationInWindow(it) }
        assertTrue(name[1] < host.activity.window.decorView.height)
        view.findViewById<EditText>(R.id.name).setText("Clínica Sol")
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.establishmentListFragment) }
        // single requires this save to be the only establishment; a non-null avatarData shows the
        // logo was stored.
        val sol = host.userDb.listEstablishments().single()
        assertNotNull(sol.photo.avatarData)
        // The row shows the logo and stays a row: a few fit on the screen.
        val list = host.top<Fragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.establishment_image)?.drawable is BitmapDrawable }
        // A row shorter than a third of the list means at least three rows fit at once.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.height < list.height / 3)

        host.tapRow(host.top())
        val edit = host.top<EstablishmentEditFragment>()
        val legal = edit.requireView().findViewById<EditText>(R.id.legal_name)
        // Waits for the saved values to load into the form before typing the legal name.
        idleUntil { edit.requireView().findViewById<EditText>(R.id.name).text.toString() == "Clínica Sol" }
        legal.setText("Sol Ltda")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.establishmentListFragment) }
        assertEquals("Sol Ltda", host.userDb.loadEstablishment(sol.id).legalName)
    }

    @Test
    fun textTypedBeforeTheAppGoesToTheBackgroundIsStillThereWhenItComesBack() {
        val host = MainHost(R.id.establishmentListFragment)
        val sol = Establishment("Clínica Sol").apply { id = UUID.randomUUID() }
        host.userDb.saveEstablishment(sol)
        // Opens the edit screen directly with the saved establishment's id as its argument.
        host.navigate(R.id.establishmentEditFragment, EstablishmentEditFragmentArgs(sol.id).toBundle())
        val view = host.top<EstablishmentEditFragment>().requireView()
        idleUntil { view.findViewById<EditText>(R.id.name).text.toString() == "Clínica Sol" }
        view.findViewById<EditText>(R.id.name).setText("Clínica Sol Nascente")
        // The lifecycle runs through a trip to the background on the same view, which must still
        // hold the edited name, not the stored one.
        host.controller.pause().stop().restart().resume(); idle()
        assertEquals("Clínica Sol Nascente", view.findViewById<EditText>(R.id.name).text.toString())
    }
}
