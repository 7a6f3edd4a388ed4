/*
 * Models a cardio device that connects over USB and records ECG, with ECG and bootloader calls
 * delegated to module objects that share one Interactor. Connecting sends a ConnectUsb message and
 * waits for a Connected reply. Starting acquisition goes through the base tryToStartAcquisition
 * helper.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.BootloaderModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.impl.BootloaderModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.LegacyEcgModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected

/**
 * Default arguments are evaluated in order, so the default ecgModule and bootloaderModule are
 * built on the same interactor given or created just before them.
 */
class InCardioCs(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val ecgModule: LegacyEcgModuleImpl = LegacyEcgModuleImpl(
        interactor,
        EcgDataType.BIPOLARS_WITH_6_PRECORDIALS
    ),
    private val bootloaderModule: BootloaderModule = BootloaderModuleImpl(interactor)
) :
    Device(deviceInfo, stateSnapshot, engine, interfaceInfo),
    EcgModule by ecgModule,
    BootloaderModule by bootloaderModule {

    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {

        // Sends ConnectUsb and waits for a Connected reply
        val connectResult = interactor.sendAndWaitForResponse(
            ConnectUsb,
            { it is Connected },
            2L,
            1000L
        )
        // Success only if a reply matched the Connected predicate; the cast cannot fail because
        // that predicate only accepts Connected messages.
        return connectResult.map { it.message as Connected }.isSuccess
    }

    suspend fun startAcquisition(): StartAcquisitionResult {
        // Runs the ECG module's start inside tryToStartAcquisition with connectionScope, passing
        // the lambda's receiver to the module.
        return tryToStartAcquisition(connectionScope) { ecgModule.startAcquisition(this) }
    }

    /**
     * Stops through the same ecgModule instance that startAcquisition uses.
     */
    override suspend fun stopAcquisition() {
        ecgModule.stopAcquisition()
    }

}
