/*
 * Turns a recordable type, the live controller modules, the record id and the device header into a
 * recorder module. A null result means nothing is recorded for that type.
 */
package vet.inpulse.core.client.acquisition.persistence

import java.util.UUID
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo

interface AcquisitionPersistenceModuleBuilder {

    fun getModule(
        type: AcquisitionPersistenceRecordableType,
        controllers: List<AcquisitionControllerModule>,
        recordId: UUID,
        deviceHeader: InPulseDeviceInfo,
    ): AcquisitionPersistenceModule?

}
