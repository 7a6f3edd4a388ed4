/*
 * Keeps only an AuthSession's user ID, system ID and token, and drops the email, password and user
 * name, for compatibility use.
 */
package vet.inpulse.incardio.core.entity.incloud

import java.util.UUID

@Deprecated(
    message = "Use AuthSession instead. This is only used for compatibility purposes",
    level = DeprecationLevel.WARNING
)
data class DatabaseAuthSession(
    val userId: UUID,
    val systemId: UUID,
    val token: String,
) {
    companion object {
        /**
         * Copies the three fields by name; the result holds no credentials, so an AuthSession
         * cannot be rebuilt from it.
         */
        fun fromAuthSession(session: AuthSession): DatabaseAuthSession {
            return DatabaseAuthSession(
                userId = session.userId,
                systemId = session.systemId,
                token = session.token,
            )
        }
    }
}
