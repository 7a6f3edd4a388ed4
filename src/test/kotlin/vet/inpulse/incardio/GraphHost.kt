package vet.inpulse.incardio

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.bind
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.persistence.users.UserDBService

/**
 * The main graph started at [start] in an activity's nav host, as MainActivity hosts it, over the
 * app's definitions of the session and the user database. Tests using it run under a plain
 * Application and stop Koin after each test.
 */
class GraphHost(start: Int) {
    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val host = NavHostFragment()
    val nav: NavController
    val userDb: UserDBService get() = GlobalContext.get().get()

    init {
        // Under the app's own InCardioApp, Koin is already started with all of its definitions.
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                single(definition = AndroidAuthSessionProviderFactory).bind<AuthSessionProvider>()
                single(definition = DatabaseConnectionManagerDefinition)
                single(definition = UserDBServiceDefinition)
            })
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host)
            .setPrimaryNavigationFragment(host).commitNow()
        nav = host.navController
        nav.graph = nav.navInflater.inflate(R.navigation.main_graph).apply { setStartDestination(start) }
        idle()
    }

    /** The top fragment: the open dialog destination or the current screen. */
    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> top(): F = host.childFragmentManager.fragments.last() as F

    fun navigate(id: Int, args: Bundle? = null) = nav.navigate(id, args).also { idle() }

    fun menu(fragment: Fragment, id: Int) = fragment.onOptionsItemSelected(RoboMenuItem(id)).also { idle() }

    /** Taps row [position] of the screen's list once it shows. */
    fun tapRow(fragment: Fragment, position: Int = 0) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    fun at(id: Int) = nav.currentDestination?.id == id
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Starts WorkManager as the manifest's initializer would: Robolectric runs no manifest provider and
 * leaves applicationInfo.processName unset, which WorkManager takes for a secondary process.
 */
fun initializeWorkManager(app: Context = RuntimeEnvironment.getApplication()) =
    WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())

/** Runs the main looper until [done] holds (at most about 20 s): the view models load and save on the IO dispatcher. */
fun idleUntil(done: () -> Boolean) {
    repeat(800) { idle(); if (done()) return; Thread.sleep(25) }
    error("timed out")
}
