/*
 * Returns the same fragment it was given, as a fixed owner producer.
 */
package vet.inpulse.incardio.exams

import androidx.fragment.app.Fragment

private class FragmentOwnerSupplier(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
