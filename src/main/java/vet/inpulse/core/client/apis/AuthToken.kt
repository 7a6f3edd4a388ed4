/*
 * Serializable token record with access token, type, lifetime, scope and account id.
 */
package vet.inpulse.core.client.apis

import kotlinx.serialization.Serializable

@Serializable
data class AuthToken(
  val access_token: String,
  val token_type: String,
  val expires_in: Long,
  val scope: String,
  val accountId: String,
)
