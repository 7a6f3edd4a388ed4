/*
 * Wraps a token string in an inline value class so it cannot be confused with a plain String.
 */
package vet.inpulse.core.client.apis

@JvmInline value class AccessToken(val value: String)
