/*
 * Reads and writes a device's friendly name, serial number and persistence key-value entries
 * through an Interactor. Each getter sends a request, waits for a response that matches a
 * predicate, and then unwraps the payload inside the Result. Each setter passes its message to
 * sendAndCheckAckOrNack. When supportsCustomKeys is false, the persistence calls return a failure
 * before anything is sent. No state is kept beyond the constructor arguments.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.device.data.PersistenceKey
import vet.inpulse.libcomm.core.device.data.PersistenceValue
import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.FriendlyName
import vet.inpulse.libcomm.core.protocol.message.GetFriendlyName
import vet.inpulse.libcomm.core.protocol.message.GetSerialNumber
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.PersistenceGetKeys
import vet.inpulse.libcomm.core.protocol.message.PersistenceGetValue
import vet.inpulse.libcomm.core.protocol.message.PersistenceKeys
import vet.inpulse.libcomm.core.protocol.message.PersistenceSetValue
import vet.inpulse.libcomm.core.protocol.message.SerialNumber
import vet.inpulse.libcomm.core.protocol.message.SetFriendlyName
import vet.inpulse.libcomm.core.protocol.message.SetSerialNumber

/**
 * supportsCustomKeys defaults to false, so every persistence call fails unless the caller turns it
 * on.
 */
@Suppress("MemberVisibilityCanBePrivate")
class CustomizationModuleImpl(
    private val interactor: Interactor,
    val supportsCustomKeys: Boolean = false,
) : CustomizationModule {
    /**
     * Uses one retry and a 1000 ms timeout. The cast relies on the predicate accepting only
     * FriendlyName responses.
     */
    override suspend fun getFriendlyName(): Result<String> =
        interactor
            .sendAndWaitForResponse(
                message = GetFriendlyName,
                predicate = { it is FriendlyName },
                retries = 1,
                timeoutMillis = 1000,
            )
            .map { it.message as FriendlyName }
            .map(FriendlyName::friendlyName)

    override suspend fun getPersistenceKeys(): Result<List<PersistenceKey>> {
        // This check runs before any message is sent, so an unsupported device never sees a
        // persistence request.
        if (!supportsCustomKeys) {
            return Result.failure(IllegalAccessError("Device doesn't support custom keys"))
        }
        return interactor
            .sendAndWaitForResponse(
                message = PersistenceGetKeys,
                predicate = { it is PersistenceKeys },
                retries = 1,
                timeoutMillis = 1000,
            )
            .map { it.message as PersistenceKeys }
            .map(PersistenceKeys::keys)
    }

    /**
     * No retries or timeout are passed here, so the interactor's defaults apply. The fully
     * qualified name tells the protocol message apart from the imported data type of the same
     * name.
     */
    override suspend fun getPersistenceValue(key: PersistenceKey): Result<PersistenceValue> {
        if (!supportsCustomKeys) {
            return Result.failure(IllegalAccessError("Device doesn't support custom keys"))
        }
        // The predicate also accepts a Nack of PersistenceGetValue, so a rejected key ends the
        // wait with a response.
        return interactor
            .sendAndWaitForResponse(
                message = PersistenceGetValue(key),
                predicate = {
                    it is vet.inpulse.libcomm.core.protocol.message.PersistenceValue ||
                        (it is Nack && it.nackedMessage == MessageType.PersistenceGetValue)
                },
            )
            .fold(
                onSuccess = { response ->
                    when (val message = response.message) {
                        is vet.inpulse.libcomm.core.protocol.message.PersistenceValue -> Result.success(message.value)
                        is Nack -> Result.failure(IllegalArgumentException("Key not found"))
                        else -> error("Never")
                    }
                },
                onFailure = { Result.failure(it) },
            )
    }

    /**
     * Follows the same send, match and cast pattern as getFriendlyName.
     */
    override suspend fun getSerialNumber(): Result<String> =
        interactor
            .sendAndWaitForResponse(
                message = GetSerialNumber,
                predicate = { it is SerialNumber },
                retries = 1,
                timeoutMillis = 1000,
            )
            .map { it.message as SerialNumber }
            .map(SerialNumber::serialNumber)

    /**
     * The Boolean comes straight from the interactor's ack or nack check.
     */
    override suspend fun setFriendlyName(friendlyName: String): Result<Boolean> =
        interactor.sendAndCheckAckOrNack(SetFriendlyName(friendlyName))

    override suspend fun setPersistenceValue(value: PersistenceValue): Result<Boolean> {
        // Uses the same gate as the persistence reads.
        if (!supportsCustomKeys) {
            return Result.failure(IllegalAccessError("Device doesn't support custom keys"))
        }
        return interactor.sendAndCheckAckOrNack(PersistenceSetValue(value))
    }

    override suspend fun setSerialNumber(serialNumber: String): Result<Boolean> =
        interactor.sendAndCheckAckOrNack(SetSerialNumber(serialNumber))
}
