package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

internal object AnestheticRecordExistsMapper : (d_2) -> Long {
  /**
   * A cursor other than a_2 throws ClassCastException, and a null from c(0) throws
   * NullPointerException.
   */
  override fun invoke(cursor: d_2): Long = (cursor as a_2).c(0)!!
}
