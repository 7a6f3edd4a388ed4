package vet.inpulse.core.client.persistence.database

import w2.d_2

/**
 * Lê o valor numérico da primeira coluna do cursor.
 */
internal object EcgRecordExistsMapper : (d_2) -> Long {
    /**
     * Fails on a cursor that isn't x2.a_2 or on a null column 0; there is no default.
     */
    override fun invoke(cursor: d_2): Long =
        (cursor as x2.a_2).c(0)!!
}
