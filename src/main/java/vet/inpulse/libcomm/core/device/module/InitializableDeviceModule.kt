package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.CoroutineScope

/**
 * A basic module that needs to be initialized with a scope to function.
 */
interface InitializableDeviceModule : DeviceModule {
    /**
     * Some modules that need a scope to function can use this method to store it.
     */
    suspend fun initialize(scope: CoroutineScope)
}
