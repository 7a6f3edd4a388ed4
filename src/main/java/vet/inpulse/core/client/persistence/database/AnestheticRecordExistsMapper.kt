package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

internal object AnestheticRecordExistsMapper : (SqlCursor) -> Long {
  /**
   * A null from getLong(0) throws NullPointerException.
   */
  override fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}
