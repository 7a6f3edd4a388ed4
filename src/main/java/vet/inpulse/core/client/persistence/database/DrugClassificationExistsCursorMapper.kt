package vet.inpulse.core.client.persistence.database

import w2.d_2
import x2.a_2

/**
 * Column 0 is assumed non-null; a null value throws NullPointerException.
 */
private val DrugClassificationExistsCursorMapper: (d_2) -> Long = { cursor ->
  val l0 = (cursor as a_2).c(0)
  l0!!
}
