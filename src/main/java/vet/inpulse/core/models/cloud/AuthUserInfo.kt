/*
 * Serializable record of an authenticated user's identity, name, document and phone number.
 */
package vet.inpulse.core.models.cloud

import kotlinx.serialization.Serializable
import vet.inpulse.core.models.utils.UuidAsStringSerialzer
import java.util.UUID

@Serializable
data class AuthUserInfo(
    @Serializable(UuidAsStringSerialzer::class)
    val id:UUID,
    val firstName:String,
    val lastName:String,
    val document:String,
    val phoneNumber: String) {
    }
