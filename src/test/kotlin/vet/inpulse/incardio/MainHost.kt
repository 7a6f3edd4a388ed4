package vet.inpulse.incardio

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.arch.core.internal.SafeIterableMap
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import java.util.UUID
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService

/**
 * The main screen as the launcher opens it for a signed-in user: MainActivity and its own nav host,
 * on the drawer's [start] screen. Without a session, a local one is made first (no server: its syncs
 * fail as offline). Tests using it run under the app's InCardioApp.
 */
class MainHost(start: Int = R.id.home_fragment) {
    init {
        val sessions = GlobalContext.get().get<AndroidAuthSessionProvider>()
        if (sessions.currentSession() == null) {
            val account = Account("Clinic", AccountConstants.ARG_ACCOUNT_TYPE)
            GlobalContext.get().get<InCloudDBService>().saveInCloudSystem(Organization(UUID(0, 1), account.name, false))
            sessions.setAuthSession(AuthSession("vet@example.com", "pw", "Vet", UUID(0, 2), UUID(0, 1), "t"), account)
        }
        initializeWorkManager()
    }

    /** The activity's controller: a test pauses, stops and restarts it as Android does when another activity covers it, then leaves. */
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()
    val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
    val nav: NavController = host.navController
    val userDb: UserDBService get() = GlobalContext.get().get()

    init {
        idle()
        if (start != R.id.home_fragment) drawer(start)
    }

    /** Opens a screen of the drawer. */
    fun drawer(id: Int) = activity.binding.navigationView.menu.performIdentifierAction(id, 0).also { idle() }

    /** Picks an action of the main screen's speed dial. */
    fun speedDial(id: Int) = activity.onFabActionSelected(activity.binding.speedDial.actionItems.single { it.id == id }).also { idle() }

    /** The top fragment: the open dialog destination or the current screen. */
    @Suppress("UNCHECKED_CAST")
    fun <F : Fragment> top(): F = host.childFragmentManager.fragments.last() as F

    fun navigate(id: Int, args: Bundle? = null) = nav.navigate(id, args).also { idle() }

    fun menu(fragment: Fragment, id: Int) = fragment.onOptionsItemSelected(RoboMenuItem(id)).also { idle() }

    /** The back key, pressed and released. */
    fun back() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /** Row [position] of the screen's list, once it shows. */
    fun row(fragment: Fragment, position: Int = 0): View = rowWhere(fragment) { it.findViewHolderForAdapterPosition(position)?.itemView }

    /** The row of the screen's list that shows [text], once it shows. */
    fun row(fragment: Fragment, text: String): View = rowWhere(fragment) { rowShowing(it, text) }

    private fun rowWhere(fragment: Fragment, find: (RecyclerView) -> View?): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        var row: View? = null
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1000, 2000); row = find(list); row != null }
        return row!!
    }

    /** Taps row [position] of the screen's list once it shows. */
    fun tapRow(fragment: Fragment, position: Int = 0) {
        row(fragment, position).performClick()
        idle()
    }

    fun at(id: Int) = nav.currentDestination?.id == id
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** How many observers [data] holds: LiveData has no public count, so its observer map is read. */
fun observerCount(data: LiveData<*>): Int =
    (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data) as SafeIterableMap<*, *>).size()

/** The row of [list] that shows [text], if one is laid out. */
fun rowShowing(list: RecyclerView, text: String): View? =
    ArrayList<View>().also { list.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()?.let(list::findContainingItemView)

/** The words a form shows in [view]: each shown text view's text and each shown text field's hint. */
fun shownTexts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
    is TextInputLayout -> listOfNotNull(view.hint?.toString())
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> view.children.flatMap(::shownTexts).toList()
    else -> emptyList()
}

/**
 * Starts WorkManager as the manifest's initializer would: Robolectric runs no manifest provider and
 * leaves applicationInfo.processName unset, which WorkManager takes for a secondary process. Each
 * test's application gets its own (WorkManager.initialize refuses a second start in one process).
 */
fun initializeWorkManager(app: Context = RuntimeEnvironment.getApplication()) {
    val config = Configuration.Builder().setDefaultProcessName(app.packageName).build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
}

/** Runs the main looper until [done] holds (at most about 20 s): the view models load and save on the IO dispatcher. */
fun idleUntil(done: () -> Boolean) {
    repeat(800) { idle(); if (done()) return; Thread.sleep(25) }
    error("timed out")
}

/**
 * A finger's tap at the centre of [view] as its window shows it: the touch goes to the window's root view and
 * reaches whichever view lies on top at that point, as on a screen.
 */
fun touch(view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}
