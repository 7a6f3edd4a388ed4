/*
 * Reports each navigation destination change as an analytics screen event. An activity calls
 * attachToNavController with its navigation host view id. The observer registers one shared
 * listener on the NavController at the first resume and removes it on destroy. The listener hands
 * every change to onNavDestinationChanged, which builds a screen name and sends it with the
 * arguments to Analytics.
 */
package vet.inpulse.analytics.android.navigation

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.annotation.IdRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator

import kotlin.collections.mapOf

import vet.inpulse.analytics.Analytics

/**
 * One listener instance is shared by every attached activity, so the same object that was added
 * can later be removed.
 */
private val listener = object : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        onNavDestinationChanged(controller, destination, arguments)
    }
}

fun ComponentActivity.attachToNavController(@IdRes viewId: Int) {
    val activity = this@attachToNavController
    lifecycle.addObserver(
        object : DefaultLifecycleObserver {
            // Keeps later resumes from registering the listener again.
            private var added = false

            override fun onResume(owner: LifecycleOwner) {
                if (!added) {
                    activity.findNavController(viewId).addOnDestinationChangedListener(listener)
                    added = true
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                activity.findNavController(viewId).removeOnDestinationChangedListener(listener)
            }
        },
    )
}

internal fun onNavDestinationChanged(
    controller: NavController,
    destination: NavDestination,
    arguments: Bundle?,
) {
    // Fragment and dialog destinations use the simple class name, so a class ending in
    // .HomeFragment becomes HomeFragment. Activity destinations use the component's short class
    // name, and other kinds use the label, each falling back to Unknown.
    val screenName = when (destination) {
        is FragmentNavigator.Destination -> destination.className.substringAfterLast('.')
        is ActivityNavigator.Destination -> destination.component?.shortClassName ?: "Unknown"
        is DialogFragmentNavigator.Destination -> destination.className.substringAfterLast('.')
        else -> destination.label?.toString() ?: "Unknown"
    }
    // A null arguments bundle is recorded as the text null.
    val properties = mapOf("data" to arguments.toString())

    Analytics.instance().screen(screenName, properties)
}
