/*
 * Binds the five parameters of a species update: the pt, en and es strings, the active flag, and
 * then the id, encoded through SpeciesEntityAdapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

/** Binds the species update arguments; the id goes last for the WHERE clause. */
internal class UpdateSpeciesStatement(
    private val pt: String,
    private val en: String,
    private val es: String,
    private val active: Boolean,
    private val queries: StaticDataQueries,
    private val id: Int,
) : (@ParameterName(name = "binder") SqlPreparedStatement) -> Unit {
    /**
     * Indexes 0 to 4 must match the placeholder order of the update SQL; reordering these calls
     * silently swaps columns.
     */
    override fun invoke(binder: SqlPreparedStatement) {
        binder.bindString(0, pt)
        binder.bindString(1, en)
        binder.bindString(2, es)
        binder.bindBoolean(3, active)
        binder.bindLong(4, queries.SpeciesEntityAdapter.idAdapter.encode(id))
    }
}
