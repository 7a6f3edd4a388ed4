/*
 * Synchronizes a batch of stream data headers in one transaction, returning the failures instead
 * of throwing them.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithReturn as TransactionWithReturning

import vet.inpulse.core.models.streams.StreamDataHeader

internal class SynchronizeStreamDataHeadersTransaction(
    private val headers: List<StreamDataHeader>,
    private val connector: ClientDatabaseConnector
) : (TransactionWithReturning<List<Throwable>>) -> List<Throwable> {
    override fun invoke(transaction: TransactionWithReturning<List<Throwable>>): List<Throwable> {
        val failedCauses = mutableListOf<Throwable>()
        headers.forEach { header ->
            runCatching {
                connector.internalSynchronizeStreamDataHeader(header)
            }.onFailure {
                // Failures are kept in header order.
                failedCauses += it
            }
        }
        // Empty when every header synchronized.
        return failedCauses
    }
}
