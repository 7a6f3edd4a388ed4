/*
 * Builds the log text lazily: both lead indices are read only when invoked, so the message shows
 * their values at that moment.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlin.jvm.internal.Ref
import kotlinx.atomicfu.AtomicInt

internal class LeadIndexChangeMessage(
    private val lastLeadIndex: Ref.IntRef,
    private val leadIndex: AtomicInt
) : (() -> String) {
    override fun invoke(): String {
        return "changing lead index from ${lastLeadIndex.element} to ${leadIndex.value}. Resetting the rrDetector"
    }
}
