/*
 * Holds a scheme with a single token68 blob. The constructor throws AuthParseException when the
 * blob fails the pattern, for example an empty blob or one made only of '='.
 */
package http.auth

import z4.AuthParseException

class Token68Credentials : AuthCredentials {
    val token: String

    constructor(authScheme: String, blob: String) : super(authScheme) {
        this.token = blob
        if (!Regex("[A-Za-z0-9._~+/-]+=*").matches(blob)) {
            throw AuthParseException("Invalid blob value: it should be token68")
        }
    }

    override fun headerValue(): String {
        return "$authScheme $token"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Token68Credentials) {
            return false
        }

        // Scheme and token both compare case-insensitively, so hashCode lowercases both.
        return other.authScheme.equals(authScheme, true) && other.token.equals(token, true)
    }

    override fun hashCode(): Int {
        return listOf(authScheme.lowercase(), token.lowercase()).hashCode()
    }
}
