/*
 * Serializable response with a message text and an integer code, neither of which has a default.
 */
package vet.inpulse.core.models.cloud

import kotlinx.serialization.Serializable

@Serializable
data class AuthRegisterResponse(
    val message: String,
    val code: Int,
)
