/*
 * Log message built only when invoked, giving the no-peak sample limit alongside the module's
 * timeout.
 */
package vet.inpulse.core.acquisition.modules.implementations

internal class NoPeakDetectedMessage(
    private val limitNoPeakTimeInSamples: Int,
    private val module: EcgAcquisitionControllerModuleImpl
) : () -> String{
    override fun invoke(): String =
        "No peak detected for more than $limitNoPeakTimeInSamples samples (${module.noPeakDetectedTimeout})"
}
