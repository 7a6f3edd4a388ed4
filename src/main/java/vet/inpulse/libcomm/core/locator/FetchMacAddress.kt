package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.message.GetMac
import vet.inpulse.libcomm.core.protocol.message.MyMac

/**
 * Fetches the bluetooth MAC address of the device.
 *
 * @param interactor [Interactor] instance to use to fetch the information.
 *
 * @return [RemoteAddress] with populated device bluetooth MAC address or `null` if the MAC cannot be retrieved.
 */
internal suspend fun fetchMacAddress(interactor: Interactor): RemoteAddress? {
    // A failure after the retries becomes null, and the cast below relies on isMyMac matching only
    // MyMac.
    return interactor.sendAndWaitForResponse(
        message = GetMac,

        predicate = ::isMyMac,

        retries = 2,

        timeoutMillis = 1_000L,
    )
        .getOrNull()?.let { epoch ->
            val message = epoch.message as MyMac
            // This return exits fetchMacAddress directly from the inline let.
            return message.macAddress
        }
}
