package vet.inpulse.core.client.persistence.database

import w2.d_2

import x2.a_2

private object PatientExistsMapper : Function1<d_2, kotlin.Long> {
    /**
     * Returns column 0 of the row; throws if it is null.
     */
    override fun invoke(cursor: d_2): kotlin.Long = (cursor as a_2).c(0)!!
}
