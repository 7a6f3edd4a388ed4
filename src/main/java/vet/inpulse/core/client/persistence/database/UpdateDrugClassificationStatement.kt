package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

/** Binds the drug classification update arguments; the id goes last for the WHERE clause. */
internal class UpdateDrugClassificationStatement(
    private val pt: String,
    private val en: String,
    private val es: String,
    private val queries: StaticDataQueries,
    private val id: Int,
) : (@ParameterName(name = "binder") SqlPreparedStatement) -> Unit {
    /**
     * Binding order must match the placeholders: three names first, then the id at index 3.
     */
    override fun invoke(binder: SqlPreparedStatement) {
        binder.bindString(0, pt)
        binder.bindString(1, en)
        binder.bindString(2, es)
        binder.bindLong(3, queries.DrugClassificationEntityAdapter.idAdapter.encode(id))
    }
}
