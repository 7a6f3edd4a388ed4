package vet.inpulse.core.client.persistence.database

import w2.d_2

/**
 * Lê o valor numérico da primeira coluna do cursor.
 */
internal object EstablishmentExistsMapper : (d_2) -> Long {
    /**
     * A cursor of another type or a null in column 0 throws instead of returning.
     */
    override fun invoke(cursor: d_2): Long =
        (cursor as x2.a_2).c(0)!!
}
