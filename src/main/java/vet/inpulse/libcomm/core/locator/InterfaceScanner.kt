package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import vet.inpulse.libcomm.core.io.IOOperator

/**
 * Abstraction over scanning for device candidates on an interface.
 */
interface InterfaceScanner {
    fun findDeviceCandidates(
        validate: (DeviceInterfaceInfo) -> Boolean
    ): Flow<ScanResult>

    /**
     * A SharedFlow, so every collector sees the same events rather than a per-collector stream.
     */
    val events: SharedFlow<InterfaceScannerEvent>

    val transport: IOOperator.Interface
}
