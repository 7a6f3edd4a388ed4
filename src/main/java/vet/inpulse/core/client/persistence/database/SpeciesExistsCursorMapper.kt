package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

private object SpeciesExistsCursorMapper: (d_2) -> Long {
  override fun invoke(cursor: d_2): Long {
    cursor as a_2
    // Returns column 0 as Long; the !! throws if it is null.
    return cursor.c(0)!!
  }
}
