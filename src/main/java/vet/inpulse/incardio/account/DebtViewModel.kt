/*
 * Tracks whether the signed-in organization is overdue and exposes the matching record, or null,
 * through orgOverdue. Two coroutines in viewModelScope feed it: one reacts to session emissions
 * when the provider is an AndroidAuthSessionProvider, the other polls every two minutes. Both go
 * through checkOverdue to fetch and publish.
 */
package vet.inpulse.incardio.account

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.minutes
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.OverdueOrganization

class DebtViewModel : BaseViewModel() {
    val orgOverdue: MutableStateFlow<OverdueOrganization?> = MutableStateFlow(null)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            (sessionProvider as? AndroidAuthSessionProvider)?.observeSession()?.collect {
                // With no session there is nothing to match, so the flow is cleared directly,
                // without a request.
                if (it == null)
                    orgOverdue.update { null }
                else
                    checkOverdue(it)
            }
        }
        // Re-check the overdue state every two minutes while the scope is active
        viewModelScope.launch {
            while (isActive) {
                checkOverdue()
                delay(2.minutes)
            }
        }
    }

    /**
     * For a null session this returns null and leaves orgOverdue unchanged. The default argument
     * reads the current session on each call.
     */
    suspend fun checkOverdue(session: AuthSession? = sessionProvider.currentSession()): OverdueOrganization? {
        if (session == null)
            return null
        return withContext(Dispatchers.IO) {
            runCatching {
                communicator.getMyOverdueOrgs()
                    .firstOrNull { it.is_overdue && it.org_id == session.systemId }
                    .also { logger.i { "Org overdue: $it" } }
            }.also { result ->
                if (result.isSuccess)
                    // Only a successful fetch is published, so a failed request keeps the previous
                    // value.
                    orgOverdue.update { result.getOrNull() }

            }.getOrNull()
        }
    }
}
