/*
 * Turns an AuthServerResponse code into one of three email states.
 */
package vet.inpulse.core.client.apis

sealed interface CheckEmailResponse {
  object Registered : CheckEmailResponse
  object PendingConfirmation : CheckEmailResponse
  object NotFound : CheckEmailResponse

  companion object {
    /**
     * Codes 0, 1 and 2 give Registered, PendingConfirmation and NotFound; any other code throws
     * IllegalStateException naming the code and message.
     */
    fun fromResponse(
      response: AuthServerResponse,
    ): CheckEmailResponse = when (response.code) {
      0 -> Registered
      1 -> PendingConfirmation
      2 -> NotFound
      else -> error(
        "Invalid code (${response.code}) for CheckEmailResponse. Response message: ${response.message}",
      )
    }
  }
}
