package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlCursor

internal object AnestheticRecordExistsMapper : (SqlCursor) -> Long {
  /**
   * A cursor other than SqlCursor throws ClassCastException, and a null from c(0) throws
   * NullPointerException.
   */
  override fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}
