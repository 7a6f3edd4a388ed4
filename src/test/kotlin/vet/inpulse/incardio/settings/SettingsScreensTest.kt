package vet.inpulse.incardio.settings

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.incardio.R
import vet.inpulse.incardio.utils.KeepStateNavHostFragment

/** The settings screen stores what is picked; About leads to the lists of the bundled libraries and assets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreensTest {
    private fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.MyTheme_DayNight)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun frequencyPickedWithTheOverrideOnIsStoredAndReadBack() {
        val fragment = show(AppSettingsFragment())
        fragment.findPreference<SwitchPreferenceCompat>(AppSettingsFragment.OVERRIDE_UTILITY_FREQUENCY)!!.performClick()
        val list = fragment.findPreference<ListPreference>(AppSettingsFragment.UTILITY_FREQUENCY)!!
        if (list.callChangeListener("60")) list.value = "60"

        val context = fragment.requireContext()
        assertEquals(UtilityFrequency._60Hz, AppSettingsFragment.loadUtilityFrequency(context))
        assertEquals("60", PreferenceManager.getDefaultSharedPreferences(context).getString(AppSettingsFragment.UTILITY_FREQUENCY, null))
    }

    @Test
    fun aboutLeadsToTheLicenceListsOfEveryLibraryAndAsset() {
        val host = show(KeepStateNavHostFragment())
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.main_graph)
            .apply { setStartDestination(R.id.aboutFragment) }
        fun rowsAfterClicking(button: Int): Int {
            shadowOf(Looper.getMainLooper()).idle()
            host.requireView().findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = host.childFragmentManager.primaryNavigationFragment!!
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            repeat(100) { if ((list.adapter?.itemCount ?: 0) == 0) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
            return list.adapter!!.itemCount.also { host.navController.popBackStack() }
        }
        assertEquals(30, rowsAfterClicking(R.id.third_party_libraries))
        assertEquals(8, rowsAfterClicking(R.id.third_party_assets))
    }
}
