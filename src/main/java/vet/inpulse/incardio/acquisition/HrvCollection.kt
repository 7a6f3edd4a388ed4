package vet.inpulse.incardio.acquisition

import vet.inpulse.core.acquisition.modules.HrvAcquisitionControllerModule

internal suspend fun AcquisitionActivity.collectHrv(module: HrvAcquisitionControllerModule) {
    // The finally also runs on cancellation, so a cancelled collection still resets the field.
    try {
        module.ecgCardiacFrequencyStream
            .collect { hrv ->
                binding.bpm.text = hrv.value.toString()
            }
    } finally {
        // The stream never completes normally; reset the display once collection stops.
        binding.bpm.text = "-"
    }
}
