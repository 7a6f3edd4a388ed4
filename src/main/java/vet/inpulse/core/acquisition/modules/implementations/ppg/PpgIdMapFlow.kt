/*
 * Collecting this flow collects the source PpgData flow and maps every element to its sampleId
 * through PpgIdMapCollector.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.PpgData

class PpgIdMapFlow(private val source: Flow<PpgData>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) = source.collect(PpgIdMapCollector(collector))
}
