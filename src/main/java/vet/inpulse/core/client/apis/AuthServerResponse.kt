package vet.inpulse.core.client.apis

import kotlinx.serialization.Serializable

/**
 * Decoded with kotlinx.serialization.
 */
@Serializable
data class AuthServerResponse (
    val code: Int,
    val message: String
)
