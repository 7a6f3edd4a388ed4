/*
 * Builds the no-peak timeout message lazily, so the module's noPeakDetectedTimeout is read only
 * when the message is invoked.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

internal class NoPeakTimeoutMessage(
    private val limitNoPeakTimeInSamples: Int,
    private val impl: PpgAcquisitionControllerModuleImpl
) : () -> String {
    override fun invoke() = "No peak detected for more than $limitNoPeakTimeInSamples samples (${impl.noPeakDetectedTimeout})"
}
