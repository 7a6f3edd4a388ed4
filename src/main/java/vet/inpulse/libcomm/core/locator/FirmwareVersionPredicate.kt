package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.protocol.message.FirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.Message

/**
 * A suspending predicate intended to be used with [vet.inpulse.libcomm.core.io.interactor.Interactor.sendAndWaitForResponse] to
 * get the response for [vet.inpulse.libcomm.core.protocol.message.GetFirmwareVersion] message.
 */
internal suspend fun isFirmwareVersion(message: Message): Boolean = message is FirmwareVersion
