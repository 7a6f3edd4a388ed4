/*
 * Contract for a scope-initialized module that exposes device button presses as a flow.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow

import vet.inpulse.libcomm.core.device.data.ButtonPress

interface ButtonHandlerModule : InitializableDeviceModule {
    fun buttonEvents(): Flow<ButtonPress>

}
