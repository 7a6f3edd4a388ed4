package vet.inpulse.incardio.utils

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * Fragment navigator that hides and stops the screen it leaves instead of replacing it, and starts it
 * again when it shows it, with what was typed. Each back-stack entry has its own fragment, tagged by
 * the entry's id: a popped entry's fragment is removed, one popped with its state saved (the drawer's
 * top-level lists) stays hidden until its entry comes back.
 */
@Navigator.Name("fragment")
class KeepStateNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {
    /** The views' state of each hidden screen, by tag: put back once it started again, as its start sets its fields from its view model. */
    private val typed = mutableMapOf<String?, SparseArray<Parcelable>>()

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        entries.forEach {
            val transaction = manager.beginTransaction().setReorderingAllowed(true)
            state.backStack.value.lastOrNull()?.let { manager.findFragmentByTag(it.id) }?.let { hide(it, transaction) }
            state.push(it)
            show(it, transaction)
        }
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        val stack = state.backStack.value
        val index = stack.indexOf(popUpTo)
        val transaction = manager.beginTransaction().setReorderingAllowed(true)
        stack.drop(index).mapNotNull { manager.findFragmentByTag(it.id) }
            .forEach { if (savedState) hide(it, transaction) else { typed.remove(it.tag); transaction.remove(it) } }
        state.pop(popUpTo, savedState)
        stack.getOrNull(index - 1)?.let { show(it, transaction) } ?: transaction.commit()
    }

    /** The entry keeps its fragment. */
    override fun onLaunchSingleTop(backStackEntry: NavBackStackEntry) = state.onLaunchSingleTop(backStackEntry)

    private fun show(entry: NavBackStackEntry, transaction: FragmentTransaction) {
        val fragment = manager.findFragmentByTag(entry.id)?.also { shown ->
            transaction.show(shown).setMaxLifecycle(shown, Lifecycle.State.RESUMED)
            typed.remove(entry.id)?.let { transaction.runOnCommit { shown.view?.restoreHierarchyState(it) } }
        }
            ?: instantiateFragment(context, manager, (entry.destination as Destination).className, entry.arguments).also {
                it.arguments = entry.arguments
                transaction.add(containerId, it, entry.id)
            }
        transaction.setPrimaryNavigationFragment(fragment).commit()
    }

    private fun hide(fragment: Fragment, transaction: FragmentTransaction) {
        fragment.view?.let { typed[fragment.tag] = SparseArray<Parcelable>().apply(it::saveHierarchyState) }
        transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.CREATED)
    }
}
