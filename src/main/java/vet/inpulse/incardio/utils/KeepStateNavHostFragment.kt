package vet.inpulse.incardio.utils

import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/**
 * Nav host that hands destinations to KeepStateNavigator, using its child fragment manager and
 * this fragment's id.
 */
class KeepStateNavHostFragment : NavHostFragment() {
    /**
     * Creates a [KeepStateNavigator] in place of the default fragment navigator
     */
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return KeepStateNavigator(requireContext(), childFragmentManager, id)
    }

    /** The back key pops the graph as Up does: the navigator's transactions leave no back stack of their own. */
    override fun onCreateNavHostController(navHostController: NavHostController) {
        super.onCreateNavHostController(navHostController)
        navHostController.setOnBackPressedDispatcher(requireActivity().onBackPressedDispatcher)
    }
}
