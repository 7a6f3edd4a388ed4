/*
 * Signs a user in and binds the local repository to an organization. The session is stored and
 * persisted first, then the organization comes from the account's saved user record or from the
 * application API. Any failing step throws, and the catch resets the organization and returns the
 * error as a Result.
 */
package vet.inpulse.android.cloud

import vet.inpulse.android.auth.AuthSessionProvider
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.client.apis.ApiResult
import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.apis.AuthSession
import vet.inpulse.core.client.apis.AuthenticationApi
import vet.inpulse.core.client.apis.getAuthSession
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.database.OrganizationUser
import vet.inpulse.shared.all.log.LoggerInterface

class CloudController(
    val authApi: AuthenticationApi,
    val applicationApi: ApplicationApi,
    val repo: ClientDataRepository,
    val authSessionProvider: AuthSessionProvider,
) {
    private val logger: LoggerInterface = appLogModule.getLogger(CloudController::class)

    suspend fun login(
        email: String,
        password: String
    ): Result<AuthSession> {
        try {
            // Any non-Success ApiResult becomes an exception, so API failures reach the same catch
            // as local ones.
            val session =
                (authApi.getAuthSession(email, password) as? ApiResult.Success)?.value
                    ?: throw IllegalStateException("what")
            // The catch does not clear the session, so it stays set and persisted even if a later
            // step fails.
            authSessionProvider.currentAuthSession = session
            authSessionProvider.persistSession()
            val user = repo.loadUserByAccountIdOrNull(session.accountId).getOrThrow()
            if (user != null) {
                repo.changeOrganization(user.organizationId).getOrThrow()
            } else {
                // With no saved user, the organization comes from the API and is recorded with a
                // new user record.
                val organizationId = applicationApi.getOrCreateOrganization().getOrThrow()
                repo.changeOrganization(organizationId).getOrThrow()
                repo.saveUser(
                    OrganizationUser(session.accountId, organizationId)
                ).getOrThrow()
            }
            // Runs on both branches after the organization is set, passing null as the source
            // organization.
            repo.moveAllDataFromOneOrganizationToCurrent(null).getOrThrow()
            return Result.success(session)
        } catch (e: Throwable) {
            // Reset to no organization when the login flow fails
            repo.changeOrganization(null)
            logger.e(e) { "Failed to change authentication" }
            return Result.failure(e)
        }
    }
}
