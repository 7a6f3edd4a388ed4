/*
 * Suspending contract for authentication calls, each wrapping its outcome in ApiResult;
 * getAccessToken yields the AuthToken that getUserInfo then needs.
 */
package vet.inpulse.core.client.apis

import vet.inpulse.core.models.cloud.AuthRegisterResponse
import vet.inpulse.core.models.cloud.AuthUserInfo

interface AuthenticationApi {
  suspend fun getAccessToken(
    email: String,
    password: String,
  ): ApiResult<AuthToken>

  suspend fun resendToken(email: String): ApiResult<AuthServerResponse>

  suspend fun checkEmail(email: String): ApiResult<CheckEmailResponse>

  suspend fun register(
    userName: String,
    password: String,
    firstName: String,
    lastName: String,
    document: String,
    phoneNumber: String,
  ): ApiResult<AuthRegisterResponse>

  /**
   * Takes a token from getAccessToken; getAuthSession chains the two calls.
   */
  suspend fun getUserInfo(token: AuthToken): ApiResult<AuthUserInfo>
}
