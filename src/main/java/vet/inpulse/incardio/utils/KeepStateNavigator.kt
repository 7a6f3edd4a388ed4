package vet.inpulse.incardio.utils

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * Fragment navigator that hides the shown fragment and shows the next one instead of replacing it,
 * so a destination visited again keeps its fragment, view and state (one fragment per destination).
 */
@Navigator.Name("fragment")
class KeepStateNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        entries.forEach {
            state.push(it)
            show(it)
        }
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        val stack = state.backStack.value
        stack.getOrNull(stack.indexOf(popUpTo) - 1)?.let { show(it) }
        state.pop(popUpTo, savedState)
    }

    private fun show(entry: NavBackStackEntry) {
        val destination = entry.destination as Destination
        val tag = destination.id.toString()
        val transaction = manager.beginTransaction().setReorderingAllowed(true)
        manager.primaryNavigationFragment?.let { transaction.hide(it) }
        val fragment = manager.findFragmentByTag(tag)
            ?: instantiateFragment(context, manager, destination.className, entry.arguments).also {
                it.arguments = entry.arguments
                transaction.add(containerId, it, tag)
            }
        transaction.show(fragment).setPrimaryNavigationFragment(fragment).commit()
    }
}
