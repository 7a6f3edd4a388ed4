package vet.inpulse.core.client.apis.impl

import u4.q_2

internal object LogoHeadersConfig : (q_2) -> Unit {
    override fun invoke(headers: q_2) {
        // Asks the server to close the connection after this request instead of reusing it.
        headers.b("Connection", "close")
    }
}
