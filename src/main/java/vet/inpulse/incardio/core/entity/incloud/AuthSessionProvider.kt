/*
 * Defines how the current session is read, saved, given a new token and cleared; null means none.
 */
package vet.inpulse.incardio.core.entity.incloud

interface AuthSessionProvider {
    fun currentSession(): AuthSession?

    @Throws(IllegalAccessException::class)
    fun saveSession(session: AuthSession): AuthSession

    fun updateToken(accessToken: String): AuthSession

    fun invalidateSession()
}
