/*
 * Holds the fields of an ECG report update and, when invoked, binds them to indexes 0 through 7 of
 * a prepared statement. Nullable texts pass through as given, while the UUIDs and the analysis
 * object are turned into text by the report table's column adapters before binding.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.EcgReportAnalysis
import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the ECG report update.
internal class EcgReportBinder(
  private val reportDate: Long,
  private val cardiologistId: UUID?,
  private val conclusion: String?,
  private val comments: String?,
  private val queries: SynchronizableQueries,
  private val analysis: EcgReportAnalysis,
  private val lastModified: Long,
  private val deleted: Boolean,
  private val id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  public override operator fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindLong(0, reportDate)
    // A missing cardiologist binds NULL without calling the adapter.
    statement.bindString(1, cardiologistId?.let {
      queries.EcgReportEntityAdapter.cardiologistIdAdapter.encode(it)
    })
    statement.bindString(2, conclusion)
    statement.bindString(3, comments)
    // analysis is non-null, so its adapter always runs.
    statement.bindString(4,
        queries.EcgReportEntityAdapter.analysisAdapter.encode(analysis))
    statement.bindLong(5, lastModified)
    statement.bindBoolean(6, deleted)
    statement.bindString(7,
        queries.EcgReportEntityAdapter.idAdapter.encode(id))
  }
}
