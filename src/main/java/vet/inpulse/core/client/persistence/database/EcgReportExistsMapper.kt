package vet.inpulse.core.client.persistence.database

import w2.d_2

/**
 * Lê o valor numérico da primeira coluna do cursor.
 */
internal object EcgReportExistsMapper : (d_2) -> Long {
    /**
     * Throws when column 0 is null or the cursor isn't x2.a_2, never returning zero.
     */
    override fun invoke(cursor: d_2): Long =
        (cursor as x2.a_2).c(0)!!
}
