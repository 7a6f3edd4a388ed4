/*
 * Lazily builds a failure log line naming the record, data type and stream id, with the response
 * body text in brackets.
 */
package vet.inpulse.core.client.apis.impl

import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

internal class SendStreamFileFailureMessage(
    private val recordId: UUID,
    private val type: StreamDataType,
    private val streamId: String,
    private val bodyAsText: String
) : () -> String {
    override fun invoke() = "failed to send stream file: $recordId, $type, $streamId" + "  [body: $bodyAsText]"
}
