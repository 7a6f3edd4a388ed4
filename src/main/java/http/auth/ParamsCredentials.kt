/*
 * Holds an auth scheme with named parameters and renders them as a header value. The constructor
 * throws AuthParseException on the first parameter name that fails AuthPatterns.token, so no
 * instance carries such a name. Equality ignores the scheme's case but compares the parameter
 * lists exactly, and hashCode lowercases the scheme to stay consistent with that.
 */
package http.auth

import render.ParamRenderer
import u4.AuthParam
import z4.AuthParseException

class ParamsCredentials : AuthCredentials {
    val parameters: List<AuthParam>
    val encoding: ParamEncoding

    constructor(authScheme: String, parameters: List<AuthParam>, encoding: ParamEncoding) : super(authScheme) {
        this.parameters = parameters
        this.encoding = encoding

        for (param: AuthParam in this.parameters) {
            val name = param.name

            if (!AuthPatterns.token.matches(input = name)) {
                throw AuthParseException("Parameter name should be a token")
            }
        }
    }

    override fun headerValue(): String {
        // With no parameters the value is the bare scheme, with no trailing space.
        return if (parameters.isNotEmpty()) {
            // Each parameter is rendered with the chosen encoding.
            parameters.joinToString(", ", "$authScheme ", transform = ParamRenderer(28, this, encoding))
        } else {
            authScheme
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ParamsCredentials) {
            return false
        }

        return other.authScheme.equals(authScheme, true) && other.parameters == parameters
    }

    override fun hashCode(): Int {
        return listOf(authScheme.lowercase(), parameters).hashCode()
    }
}
