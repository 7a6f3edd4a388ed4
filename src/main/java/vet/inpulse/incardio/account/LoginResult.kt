/*
 * Login outcomes: success carries the session and organization name, the three error kinds carry
 * their cause, and two fixed cases carry nothing.
 */
package vet.inpulse.incardio.account

import vet.inpulse.incardio.core.entity.incloud.AuthSession

sealed class LoginResult {
    class Success(val session: AuthSession, val organizationName: String) : LoginResult()
    class NetworkError(val e: Throwable) : LoginResult()
    class DbError(val e: Throwable) : LoginResult()
    class UnknownError(val e: Throwable) : LoginResult()
    object InvalidCredentials : LoginResult()
    object NoOrgs : LoginResult()
}
