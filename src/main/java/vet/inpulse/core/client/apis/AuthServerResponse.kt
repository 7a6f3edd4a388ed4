package vet.inpulse.core.client.apis

import kotlinx.serialization.Serializable

/**
 * Decoded with kotlinx.serialization. Being internal, it is visible only inside this module.
 */
@Serializable
internal data class AuthServerResponse (
    val code: Int,
    val message: String
)
