/*
 * Builds an AuthSession in two steps: it fetches a token, then fetches the user info with that
 * token, passing through the first failure's response and error.
 */
@file:JvmName("AuthenticationApiKt")

package vet.inpulse.core.client.apis

suspend fun AuthenticationApi.getAuthSession(
  email: String,
  password: String,
): ApiResult<AuthSession> {
  // A failed token call returns at once, so getUserInfo is not reached.
  val token = when (val tokenResult = getAccessToken(email, password)) {
    is ApiResult.Success -> tokenResult.value
    is ApiResult.Failed -> return ApiResult.Failed(tokenResult.response, tokenResult.error)
  }

  return when (val userInfoResult = getUserInfo(token)) {
    is ApiResult.Success -> try {
      ApiResult.Success(AuthSession.create(email, password, userInfoResult.value, token))
    } catch (e: Exception) {
      ApiResult.Failed(null, e)
    }
    is ApiResult.Failed -> ApiResult.Failed(userInfoResult.response, userInfoResult.error)
  }
}
