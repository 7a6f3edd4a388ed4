package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.FirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.GetFirmwareVersion

/**
 * Fetches the device firmware version.
 *
 * @param interactor [Interactor] instance to use to fetch the information.
 *
 * @return [FirmwareVersion] response or `null` when the version cannot be retrieved.
 */
internal suspend fun fetchFirmwareVersion(interactor: Interactor): FirmwareVersion? {
    // A failure after the retries becomes null through getOrNull, and the cast relies on the
    // selector accepting only FirmwareVersion messages.
    return interactor.sendAndWaitForResponse(
        message = GetFirmwareVersion,

        predicate = ::isFirmwareVersion,

        retries = 2,

        timeoutMillis = 1_000L,
    )
        .getOrNull()?.let { epoch -> epoch.message as FirmwareVersion }
}
