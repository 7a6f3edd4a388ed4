package vet.inpulse.android.auth

/**
 * The account API's client credentials. The real ones are build-time secrets that the source does not
 * hold: they are read from the system properties auth.client.id and auth.client.secret, with
 * placeholders otherwise.
 */
object Secrets {
    val authApiClientId: String = System.getProperty("auth.client.id", "client-id")
    val authApiClientSecret: String = System.getProperty("auth.client.secret", "client-secret")
}
