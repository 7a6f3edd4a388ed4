/*
 * Holds one signed-in user's credentials, identifiers and token as an immutable value.
 */
package vet.inpulse.incardio.core.entity.incloud

import java.util.UUID

data class AuthSession(
    val email: String,
    val password: String,
    val userName: String,
    val userId: UUID,
    val systemId: UUID,
    val token: String,
)
