package vet.inpulse.core.client.persistence.database

import vet.inpulse.core.models.model.DbVersionType
import w2.d_2
import x2.a_2

internal class AllDbVersionsCursorMapper<out T : Any>(
  private val mapper: (versionType: DbVersionType, version: Int) -> T,
  private val queries: StaticDataQueries,
) : (d_2) -> T {
  override fun invoke(cursor: d_2): T {
	// The cast throws ClassCastException for any other cursor type.
	cursor as a_2
    // Column 0 goes through versionTypeAdapter and column 1 through versionAdapter.decode; the !!
    // throws if column 1 is null.
    return mapper(
      kotlin.collections.unsigned.a_2.v(cursor, 0, queries.DbVersionAdapter.versionTypeAdapter),
      queries.DbVersionAdapter.versionAdapter.decode(cursor.c(1)!!)
    )
  }
}
