/*
 * Sends the module's filtered ECG stream to the lead collector that matches the module's data
 * type, and drops samples while the graph is paused.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.filter

import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.libcomm.core.device.data.EcgDataType

internal suspend fun AcquisitionActivity.collectEcgLeads(module: EcgAcquisitionControllerModule) {
    // The pause flag is checked for each sample, so samples that arrive while paused are dropped,
    // not held for later.
    val filtered = module.filteredDataStream.filter { !graphPaused }
    // Any other data type is not collected, so the function returns at once.
    when (module.ecgDataType) {
        EcgDataType.BIPOLARS_WITH_6_PRECORDIALS -> filtered
            .collect(EcgAllLeadsCollector(this))
        EcgDataType.BIPOLARS_WITH_1_PRECORDIAL -> filtered
            .collect(EcgV1FirstCollector(this))
        EcgDataType.BIPOLARS_WITH_PAD -> filtered
            .collect(EcgPadsOrLimbCollector(this))
        else -> {}
    }
}
