/*
 * Builds a MyInfo for a device queried through separate requests rather than a single info
 * message. The protocol version, MAC address and firmware version are fetched concurrently and
 * combined, and the device is then told to disconnect.
 */
package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MyInfo

/**
 * Returns null if any of the three reads yields null; the hardware byte from the firmware read
 * becomes the device type byte.
 */
internal suspend fun CoroutineScope.tryToBuildDeviceInfoFromSeparateReads(interactor: Interactor, connectMsg: Message): MyInfo? {
    val protocolVersionDef =    async {  fetchLegacyProtocolVersion(interactor, connectMsg) }
    val macAddressDef =         async {  fetchMacAddress(interactor)             }
    val fwVersionDef =          async {  fetchFirmwareVersion(interactor)         }

    // The protocol version is awaited before the try, so the Disconnect in finally is sent only
    // once this read has completed. After that point it is sent whether the function returns info,
    // returns null or throws from the later awaits.
    val protocolVersion =   protocolVersionDef.await()
    // Once the reads are done, the device is disconnected whatever their outcome
    try {
        val macAddress  =       macAddressDef.await()
        val fwVersion   =       fwVersionDef.await()

        if((protocolVersion == null) || (macAddress == null) || (fwVersion == null)) {
            return null
        }

        return MyInfo(
            protocolVersion = protocolVersion,
            deviceTypeByte = fwVersion.hardwareByte,
            firmwareVersion = fwVersion.firmwareVersion,
            macAddress = macAddress
        )
    } finally {
        interactor.sendAndCheckAckOrNack(Disconnect)
    }
}
