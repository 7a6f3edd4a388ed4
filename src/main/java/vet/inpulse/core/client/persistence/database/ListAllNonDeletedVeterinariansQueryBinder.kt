package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class ListAllNonDeletedVeterinariansQueryBinder(
    private val query: SynchronizableQueries.ListAllNonDeletedVeterinariansQuery,
    private val queries: SynchronizableQueries,
) : Function1<e_2, Unit> {
    override operator fun invoke(executeQuery: e_2) {
        // A null orgId skips VeterinarianEntityAdapter and reaches index 0 as null.
        executeQuery.b(0, query.orgId?.let {
              queries.VeterinarianEntityAdapter.orgIdAdapter.encode(it)
         })
    }
}
