/*
 * Gives fragments a guarded navigate that ignores repeat calls until the nav controller again
 * reports this fragment's own destination. onStart records the current destination and registers a
 * listener that sets the flag; onStop and onDestroy unregister it, and onDestroy also clears the
 * shared disposables.
 */
package vet.inpulse.incardio

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import io.reactivex.rxjava3.disposables.CompositeDisposable
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.utils.setThrottledClickListener
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Basic navigation support for consistent and predictable use.
 * Prevents duplicate navigation to the same screen due to user spamming buttons
 */
open class BaseFragment(layoutId: Int) : Fragment(layoutId) {

    val logger: LoggerInterface = appLogModule.getLogger(this::class)
    private lateinit var navController: NavController
    private var thisDestination: NavDestination? = null
    val disposables = CompositeDisposable()
    /**
     * Each navigate call clears this flag. Only the listener sets it again, when the reported
     * destination equals thisDestination, so later navigate calls do nothing until then.
     */
    private var canNavigate: Boolean = true
    private val navigationListener: (NavController, NavDestination, Bundle?) -> Unit =
        { _: NavController, dest: NavDestination, _: Bundle? ->
            canNavigate = thisDestination == dest
        }

    fun navigate(direction: NavDirections, navOptions: NavOptions? = null) {
        if (canNavigate) {
            canNavigate = false
            findNavController().navigate(direction, navOptions)
        }
    }

    override fun onDestroy() {
        // The check is needed because navController is lateinit and only assigned in onStart, so
        // reading it in a fragment destroyed before starting would throw.
        if (::navController.isInitialized) {
            navController.removeOnDestinationChangedListener(navigationListener)
        }
        super.onDestroy()

        disposables.clear()
    }

    override fun onStop() {
        if (::navController.isInitialized) {
            navController.removeOnDestinationChangedListener(navigationListener)
        }
        super.onStop()
    }

    override fun onStart() {
        super.onStart()

        navController = findNavController()
        thisDestination = navController.currentDestination
        navController.addOnDestinationChangedListener(navigationListener)
    }

    /**
     * Better setThrottledClickListener that can specify optional throttle window
     */
    fun View.setThrottledClickListener(
        windowTime: Long = 2_000L,
        onClickListener: (View) -> Unit
    ) {
        // Passes to the imported extension of the same name, which binds the throttle to this
        // fragment's lifecycleScope, with a 2 second window unless windowTime is given.
        setThrottledClickListener(lifecycleScope, windowTime, onClickListener)
    }
}
