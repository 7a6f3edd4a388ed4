/*
 * Robolectric tests for the app settings, the About screen and the toolbar titles. Settings are
 * changed through the preference objects and read back through AppSettingsFragment and the default
 * shared preferences. The night mode test writes its preferences first, then stops Koin and reruns
 * the application's onCreate, so the app starts again as it would in a new process. About is
 * checked by opening each licence list, counting its rows and going back.
 */
package vet.inpulse.incardio.settings

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vet.inpulse.core.models.utils.UtilityFrequency
import org.koin.core.context.stopKoin
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil

/** The settings screen stores what is picked; About shows the app's name and leads to the lists of the bundled libraries and
 * assets; the toolbar shows each screen's own title. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @After
    fun stop() {
        // The default night mode is static: the next test's app starts as a new process would.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        stopKoin()
    }

    @Test
    fun frequencyPickedWithTheOverrideOnIsStoredAndReadBack() {
        val fragment = MainHost(R.id.appSettingsFragment).top<AppSettingsFragment>()
        // The override switch is turned on before the frequency is picked, as the test's name
        // requires.
        fragment.findPreference<SwitchPreferenceCompat>(AppSettingsFragment.OVERRIDE_UTILITY_FREQUENCY)!!.performClick()
        val list = fragment.findPreference<ListPreference>(AppSettingsFragment.UTILITY_FREQUENCY)!!
        // A user's pick first runs the change listener, which may refuse the value; the value is
        // set only when the listener accepts it.
        if (list.callChangeListener("60")) list.value = "60"

        val context = fragment.requireContext()
        // The pick is read back both through loadUtilityFrequency and as the raw stored string.
        assertEquals(UtilityFrequency._60Hz, AppSettingsFragment.loadUtilityFrequency(context))
        assertEquals("60", PreferenceManager.getDefaultSharedPreferences(context).getString(AppSettingsFragment.UTILITY_FREQUENCY, null))
    }

    @Test
    fun nightModeForcedOnIsAppliedWhenTheAppStartsAgain() {
        val app = RuntimeEnvironment.getApplication() as InCardioApp
        // commit() writes synchronously, so both values are stored before the app restarts below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean(AppSettingsFragment.FORCE_NIGHT_MODE, true).putBoolean(AppSettingsFragment.NIGHT_MODE_ON, true).commit()
        // The restart: a new process, its night mode at the default, starts the app with the stored settings.
        stopKoin()
        // onCreate runs again on the same application object, so the stored night mode settings
        // can take effect at start.
        app.onCreate()
        val activity = MainHost().activity
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits of the activity's
        // configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun aboutLeadsToTheLicenceListsOfEveryLibraryAndAssetAndBackReturnsToIt() {
        val host = MainHost(R.id.aboutFragment)
        assertEquals("inCardio", host.top<Fragment>().requireView().findViewById<TextView>(R.id.appName).text.toString())
        // Opens the list behind button, waits until its adapter has rows, returns the row count
        // and goes back to About.
        fun rowsAfterClicking(button: Int): Int {
            host.top<Fragment>().requireView().findViewById<View>(button).performClick(); idle()
            val list = host.top<Fragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // The list fills after the screen opens, so a count taken at once could read 0.
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            return list.adapter!!.itemCount.also { host.back() }
        }
        // 30 rows are expected for the libraries and 8 for the assets.
        assertEquals(30, rowsAfterClicking(R.id.third_party_libraries))
        assertTrue(host.at(R.id.aboutFragment))
        assertEquals(8, rowsAfterClicking(R.id.third_party_assets))
        assertTrue(host.at(R.id.aboutFragment))
    }

    @Test
    fun eachScreenShowsItsOwnTitleWhateverScreenCameBefore() {
        val host = MainHost(R.id.appSettingsFragment)
        val title = { host.activity.binding.toolbar.title.toString() }
        // Back from settings lands on the screen titled Exams.
        host.back()
        assertEquals("Exams", title())
        // The bar draws it: the toolbar's own title view is laid out with room for it.
        assertTrue(host.activity.binding.toolbar.children.any { it is TextView && it.text == "Exams" && it.width > 0 })
        // A trip to another destination comes first, so the titles below follow a detour and not
        // only the previous screen.
        host.navigate(R.id.app_debug_activity)
        host.drawer(R.id.patients_fragment)
        assertEquals("Patients", title())
        host.speedDial(R.id.new_patient)
        assertEquals("Patient", title())
    }
}
