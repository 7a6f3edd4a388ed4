/*
 * Returns the fragment's arguments bundle, throwing IllegalStateException naming the fragment when
 * none were set.
 */
package vet.inpulse.incardio.exams

import android.os.Bundle
import androidx.fragment.app.Fragment

private class NavArgsSupplier(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
