/*
 * Declares a synchronous lookup of the current token and a suspending refresh, both of which may
 * return null.
 */
package vet.inpulse.core.client.apis

interface AccessTokenRefresher {
    fun currentTokenOrNull(): AccessToken?

    suspend fun refreshTokenOrNull(): AccessToken?
}
