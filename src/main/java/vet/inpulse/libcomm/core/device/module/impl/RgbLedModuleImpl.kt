/*
 * Sends all given LED commands to the device as one RgbLedExecuteCmd message and returns the
 * ack-or-nack outcome the Interactor reports.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.device.module.RgbLedModule
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.RgbLedExecuteCmd
import vet.inpulse.libcomm.core.util.RgbLedCmd

class RgbLedModuleImpl(
    private val interactor: Interactor
) : RgbLedModule {
    override suspend fun rgbLedExecuteCommands(commands: List<RgbLedCmd>): Result<Boolean> =
        interactor.sendAndCheckAckOrNack(RgbLedExecuteCmd(commands), 0)
}
