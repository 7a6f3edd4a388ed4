/*
 * Creates the database connection manager for the app, pointing it at a file named "database" in
 * the app's private storage.
 */
package vet.inpulse.incardio

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.utils.AndroidDatabaseConnectionManager

object DatabaseConnectionManagerDefinition :
    Function2<Scope, ParametersHolder, DatabaseConnectionManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DatabaseConnectionManager {
        val context = scope.androidContext()
        // getFileStreamPath only resolves the path inside the app's files directory and does not
        // create the file, so the manager receives the path whether or not the database exists
        // yet.
        return AndroidDatabaseConnectionManager(context.getFileStreamPath("database").toString())
    }
}
