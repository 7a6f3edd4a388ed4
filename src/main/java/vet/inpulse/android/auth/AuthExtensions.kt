/*
 * Keeps the local repository in step with the auth session, and restarts the app when no session
 * exists or a switch fails. addAuthSessionListener registers an AuthSessionForwarder;
 * onAuthSessionChanged blocks on updateRepositoryWithSession, which finds or creates the account's
 * organization and then moves data that has no organization into it.
 */
package vet.inpulse.android.auth

import android.app.Application
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.runBlocking
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.apis.AuthSession
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.database.OrganizationUser

private val logger = appLogModule.getLogger("AuthExtensions")

fun AuthSessionProvider.addAuthSessionListener(
    application: Application,
    repo: ClientDataRepository,
    api: ApplicationApi,
) {
    addAuthStateListener(AuthSessionForwarder(this, application, repo, api))
}

/**
 * What the listener of [addAuthSessionListener] runs for each new session; it blocks until the repository follows it.
 */
fun onAuthSessionChanged(
    application: Application,
    sessionProvider: AuthSessionProvider,
    repo: ClientDataRepository,
    api: ApplicationApi,
    session: AuthSession?,
) {
    // The caller's thread waits until the repository has fully switched organizations.
    runBlocking {
        updateRepositoryWithSession(application, sessionProvider, session, repo, api)
    }
}

fun Context.ensureUserIsLoggedIn(authSessionProvider: AuthSessionProvider) {
    if (authSessionProvider.currentAuthSession == null) {
        val clientApplication = applicationContext as Application
        clientApplication.restartApp()
    }
}

fun Application.restartApp() {
    startActivity(
        Intent.makeRestartActivityTask(
            packageManager.getLaunchIntentForPackage(packageName)!!.component
        )
    )
    // Ends the current process right after starting the new task, so the app relaunches from
    // scratch.
    Runtime.getRuntime().exit(0)
}


private suspend fun updateRepositoryWithSession(
    application: Application,
    sessionProvider: AuthSessionProvider,
    session: AuthSession?,
    repo: ClientDataRepository,
    api: ApplicationApi,
) {
    // A missing session only clears the current organization; it does not restart the app.
    if (session == null) {
        logger.d { "session was null" }
        repo.changeOrganization(null)
        return
    }

    try {
        val organization = repo.loadUserByAccountIdOrNull(session.accountId).getOrThrow()
        if (organization != null) {
            repo.changeOrganization(organization.organizationId).getOrThrow()
        } else {
            // The account has no stored organization, so one is fetched or created remotely, made
            // current, and then linked to the account.
            val orgId = api.getOrCreateOrganization().getOrThrow()
            repo.changeOrganization(orgId).getOrThrow()
            repo.saveUser(OrganizationUser(session.accountId, orgId)).getOrThrow()
        }

        // Data saved under the null organization is moved into the organization that is now
        // current.
        repo.moveAllDataFromOneOrganizationToCurrent(null).getOrThrow()
    } catch (e: Throwable) {
        // Any failure, including one thrown by getOrThrow, invalidates the session and then
        // restarts the app.
        sessionProvider.invalidateSession()
        logger.w(e) { "Failed to change authentication" }
        application.restartApp()
    }
}
