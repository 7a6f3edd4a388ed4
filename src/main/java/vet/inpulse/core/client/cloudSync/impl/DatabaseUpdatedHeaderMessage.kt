/*
 * Supplies a log text naming a StreamDataHeader that was stored in the database, built only when
 * invoked.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader

internal class DatabaseUpdatedHeaderMessage(private val header: StreamDataHeader) : () -> String {
    override fun invoke(): String {
        return "Database updated StreamDataHeader $header"
    }
}
