/*
 * Each time the module reports an ECG gap, logs its timestamp and resets the activity's graphs.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule

internal suspend fun AcquisitionActivity.collectEcgGaps(module: EcgAcquisitionControllerModule) {
    module.ecgGapDetected.collect { timestamp ->
        logger.v { "ecg gap detected: $timestamp" }
        graphs.resetGraph()
    }
}
