/*
 * Contract for reading and writing device persistence values, friendly name and serial number,
 * with a shared length check for strings.
 */
package vet.inpulse.libcomm.core.device.module

import okio.utf8Size

import vet.inpulse.libcomm.core.device.data.PersistenceKey
import vet.inpulse.libcomm.core.device.data.PersistenceValue

interface CustomizationModule : DeviceModule {
    suspend fun getPersistenceKeys(): Result<List<PersistenceKey>>
    suspend fun getPersistenceValue(key: PersistenceKey): Result<PersistenceValue>
    suspend fun setPersistenceValue(value: PersistenceValue): Result<Boolean>

    suspend fun getFriendlyName(): Result<String>
    suspend fun setFriendlyName(friendlyName: String): Result<Boolean>

    suspend fun getSerialNumber(): Result<String>

    suspend fun setSerialNumber(serialNumber: String): Result<Boolean>

    companion object {
        const val STRING_MAX_UTF8_LENGTH = 64
        // The check counts UTF-8 bytes, not characters: a 64-character ASCII string passes, while
        // 33 two-byte characters (66 bytes) fail.
        fun validateString(string: String): Boolean {
            return string.utf8Size() <= STRING_MAX_UTF8_LENGTH
        }
    }

}
