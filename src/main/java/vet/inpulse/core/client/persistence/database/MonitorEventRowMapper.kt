/*
 * Reads one MonitorEventEntity row into a caller-chosen T. It decodes columns 0 to 4 in order and
 * hands them by position to the mapper, for example MonitorEventEntityFactory.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.MonitorEventType
import app.cash.sqldelight.db.SqlCursor

/**
 * MonitorEvent Row Mapper for SqlCursor
 */
private class MonitorEventRowMapper<T>(
    private val mapper: (
            id: UUID,
            label: String?,
            eventTime: Long,
            eventType: MonitorEventType?,
            recordId: UUID
    ) -> T,
    private val queries: RecordDataQueries
) : (SqlCursor) -> T
{
    override fun invoke(cursor: SqlCursor): T
    {
        // Columns 0, 2 and 4 must be non-null or !! throws. The label in column 1 is passed as
        // read. A NULL event type in column 3 skips the adapter and yields null.
        return mapper.invoke(
            queries.MonitorEventEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getString(
                1
            ),
            cursor.getLong(2)!!,
            cursor.getLong(
                3
            )?.let { queries.MonitorEventEntityAdapter.eventTypeAdapter.decode(it) },
            queries.MonitorEventEntityAdapter.recordIdAdapter.decode(cursor.getString(4)!!)
        )
    }
}
