package vet.inpulse.core.client.persistence.database

import w2.d_2

internal object LoadRecordStartCursorMapper : (d_2) -> Long {
    /**
     * Reads only column 0; a null there throws NullPointerException.
     */
    override fun invoke(cursor: d_2): Long = (cursor as x2.a_2).c(0)!!
}
