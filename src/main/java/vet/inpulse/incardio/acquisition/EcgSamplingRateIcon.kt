/*
 * Chooses the sampling-rate badge from the module's current rate, accepting rates within 100 of
 * 1000, 2000, 4000 or 8000 and hiding the badge for any other value.
 */
package vet.inpulse.incardio.acquisition

import android.view.View
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.incardio.R

internal fun AcquisitionActivity.updateSamplingRateIcon(module: EcgAcquisitionControllerModule) {
    val samplingRate = module.samplingRate.value
    // The ranges are inclusive, so 1050 shows the 1sec icon, while 1500 falls between two ranges
    // and hides the badge.
    if (samplingRate in 900f..1100f) {
        binding.samplingRate.setImageResource(R.drawable.ic_sampling_rate_1sec)
        binding.samplingRate.visibility = View.VISIBLE
    } else if (samplingRate in 1900f..2100f) {
        binding.samplingRate.setImageResource(R.drawable.ic_sampling_rate_2sec)
        binding.samplingRate.visibility = View.VISIBLE
    } else if (samplingRate in 3900f..4100f) {
        binding.samplingRate.setImageResource(R.drawable.ic_sampling_rate_4sec)
        binding.samplingRate.visibility = View.VISIBLE
    } else if (samplingRate in 7900f..8100f) {
        binding.samplingRate.setImageResource(R.drawable.ic_sampling_rate_8sec)
        binding.samplingRate.visibility = View.VISIBLE
    } else {
        binding.samplingRate.visibility = View.GONE
    }
}
