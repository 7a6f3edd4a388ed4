package vet.inpulse.libcomm.core.device.module

import vet.inpulse.libcomm.core.util.RgbLedCmd

/**
 * Takes a list so several LED commands go in one suspending call.
 */
interface RgbLedModule : DeviceModule {
    /**
     * Executes a list of LED commands.
     */
    suspend fun rgbLedExecuteCommands(commands: List<RgbLedCmd>): Result<Boolean>
}
