package vet.inpulse.core.client.apis.impl

import u4.J_2

/**
 * Being a data class, equals, hashCode and copy cover all four fields, including the secret.
 */
data class AuthenticationApiConfig(val baseUrl: J_2, val oauthClientId: String, val oauthClientSecret: String, val log: Boolean)
