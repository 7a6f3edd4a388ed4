/*
 * Bundles a user's login credentials, name and access token into one immutable session, which can
 * only be built through create because the constructor is private.
 */
package vet.inpulse.core.client.apis

import vet.inpulse.core.models.cloud.AuthUserInfo

data class AuthSession private constructor(
    val email: String,
    val password: String,
    val accountId: String,
    val firstName: String,
    val lastName: String,
    val accessToken: AccessToken,
    val tokenType: String,
) {

    companion object {
        /**
         * The account id and token type come from the token, not from the user info, and the raw
         * access_token string is wrapped in AccessToken.
         */
        fun create(email: String, pass: String, userInfo: AuthUserInfo, token: AuthToken): AuthSession {
            return AuthSession(
                email = email,
                password = pass,
                accountId = token.accountId,
                firstName = userInfo.firstName,
                lastName = userInfo.lastName,
                tokenType = token.token_type,
                accessToken = AccessToken(token.access_token)
            )
        }
    }
}
