/*
 * Stand-in for SQLDelight's Android driver (app.cash.sqldelight:android-driver), which Maven Central
 * does not serve: the members this project calls, a SqlDriver over androidx.sqlite's framework open
 * helper, i.e. android.database.sqlite underneath (which Robolectric provides).
 */
package app.cash.sqldelight.driver.android

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

class AndroidSqliteDriver private constructor(
    private val openHelper: SupportSQLiteOpenHelper?,
    database: SupportSQLiteDatabase?,
) : SqlDriver {

    constructor(
        schema: SqlSchema<QueryResult.Value<Unit>>,
        context: Context,
        name: String? = null,
        factory: SupportSQLiteOpenHelper.Factory = FrameworkSQLiteOpenHelperFactory(),
        callback: SupportSQLiteOpenHelper.Callback = Callback(schema),
    ) : this(
        factory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build()),
        null,
    )

    constructor(database: SupportSQLiteDatabase) : this(null, database)

    private val database: SupportSQLiteDatabase by lazy { openHelper?.writableDatabase ?: database!! }
    private val transactions = ThreadLocal<Transacter.Transaction?>()
    private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<R> {
        val args = arrayOfNulls<Any?>(parameters)
        binders?.invoke(ArgumentsStatement(args))
        return database.query(sql, args).use { mapper(Cursor(it)) }
    }

    /**
     * Likewise, each call compiles a fresh statement and closes it after the update, with no
     * statement cache keyed by the identifier as in SQLDelight's driver.
     */
    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<Long> = database.compileStatement(sql).use { statement ->
        binders?.invoke(CompiledStatement(statement))
        QueryResult.Value(statement.executeUpdateDelete().toLong())
    }

    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        if (enclosing == null) database.beginTransactionNonExclusive()
        return QueryResult.Value(Transaction(enclosing).also { transactions.set(it) })
    }

    override fun currentTransaction(): Transacter.Transaction? = transactions.get()

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) = synchronized(listeners) {
        queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) = synchronized(listeners) {
        queryKeys.forEach { listeners[it]?.remove(listener) }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        val toNotify = linkedSetOf<Query.Listener>()
        synchronized(listeners) { queryKeys.forEach { key -> listeners[key]?.let { toNotify.addAll(it) } } }
        toNotify.forEach(Query.Listener::queryResultsChanged)
    }

    /**
     * Only a driver built on an open helper closes anything here; one built over a given database
     * leaves that database open, whereas SQLDelight's driver closes the database itself when it
     * has no helper.
     */
    override fun close() {
        openHelper?.close()
    }

    private inner class Transaction(override val enclosingTransaction: Transacter.Transaction?) : Transacter.Transaction() {
        override fun endTransaction(successful: Boolean): QueryResult<Unit> {
            if (enclosingTransaction == null) {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
            }
            transactions.set(enclosingTransaction)
            return QueryResult.Unit
        }
    }

    /** Creates the schema in a new database and migrates an older one. */
    open class Callback(
        private val schema: SqlSchema<QueryResult.Value<Unit>>,
        private vararg val callbacks: AfterVersion,
    ) : SupportSQLiteOpenHelper.Callback(schema.version.toInt()) {
        override fun onCreate(db: SupportSQLiteDatabase) {
            schema.create(AndroidSqliteDriver(db))
        }

        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            schema.migrate(AndroidSqliteDriver(db), oldVersion.toLong(), newVersion.toLong(), *callbacks)
        }
    }
}

/** SQLDelight binds from index 0, SQLite from 1. */
private class CompiledStatement(private val statement: SupportSQLiteStatement) : SqlPreparedStatement {
    override fun bindBytes(index: Int, bytes: ByteArray?) =
        if (bytes == null) statement.bindNull(index + 1) else statement.bindBlob(index + 1, bytes)

    override fun bindLong(index: Int, long: Long?) =
        if (long == null) statement.bindNull(index + 1) else statement.bindLong(index + 1, long)

    override fun bindDouble(index: Int, double: Double?) =
        if (double == null) statement.bindNull(index + 1) else statement.bindDouble(index + 1, double)

    override fun bindString(index: Int, string: String?) =
        if (string == null) statement.bindNull(index + 1) else statement.bindString(index + 1, string)

    override fun bindBoolean(index: Int, boolean: Boolean?) = bindLong(index, boolean?.let { if (it) 1L else 0L })
}

/** Collects the arguments of a query, which the framework binds by their type. */
private class ArgumentsStatement(private val args: Array<Any?>) : SqlPreparedStatement {
    override fun bindBytes(index: Int, bytes: ByteArray?) { args[index] = bytes }
    override fun bindLong(index: Int, long: Long?) { args[index] = long }
    override fun bindDouble(index: Int, double: Double?) { args[index] = double }
    override fun bindString(index: Int, string: String?) { args[index] = string }
    override fun bindBoolean(index: Int, boolean: Boolean?) { args[index] = boolean?.let { if (it) 1L else 0L } }
}

private class Cursor(private val cursor: android.database.Cursor) : SqlCursor {
    override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
    override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
    override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
    override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
    override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
    override fun getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }
}
