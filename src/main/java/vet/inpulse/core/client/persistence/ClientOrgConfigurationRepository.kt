/*
 * Resolves organization configuration values from three sources in priority order: values from the
 * file loader, then the local database, then each key's default. File values are loaded on demand
 * and kept in memory once a non-empty set arrives. Before a database read, the full configuration
 * is fetched from the server and saved to the database whenever the reload interval has passed
 * since the last successful refresh. The boolean getters parse the resolved string.
 */
package vet.inpulse.core.client.persistence

import vet.inpulse.core.client.apis.ApplicationApi
import vet.inpulse.core.client.persistence.database.DatabaseConnector
import vet.inpulse.core.client.shared.utils.coreLogModule
import vet.inpulse.core.models.model.OrgConfiguration
import vet.inpulse.shared.all.log.LoggerInterface

class ClientOrgConfigurationRepository(
    private val webApi: ApplicationApi,
    private val persistence: DatabaseConnector,
    private val fileConfig: OrgConfigurationLoader? = null,
    private val reloadTimeoutInSeconds: Int = 60 * 60,
) {

    private val logger: LoggerInterface = coreLogModule.getLogger(ClientOrgConfigurationRepository::class)

    /**
     * Starting at zero makes the first lookup refresh, and only a successful refreshData moves it
     * forward, so a failed refresh is retried on the next lookup.
     */
    private var lastCacheRefreshTimestamp: Long = 0
    private val cachedFileConfigValues: MutableMap<OrgConfiguration, String> = mutableMapOf()
    private suspend fun getFileConfigValues(): Result<Map<OrgConfiguration, String>> = runCatching {
        // An empty cache counts as not loaded, so a null or empty loader result is fetched again
        // on every call.
        if (cachedFileConfigValues.isNotEmpty()) {
            return@runCatching cachedFileConfigValues
        }

        if (fileConfig == null) {
            return@runCatching emptyMap<OrgConfiguration, String>()
        }

        val allValues = fileConfig.loadAllOrgConfigurations().getOrThrow()
        if (allValues != null) {
            cachedFileConfigValues.clear()
            cachedFileConfigValues.putAll(allValues)
            return@runCatching allValues
        }

        return@runCatching emptyMap<OrgConfiguration, String>()
    }

    suspend fun getAcquisitionSimulationMode(): Result<Boolean> {
        // toBoolean gives true only for "true" in any letter case; every other string gives false.
        return getValue(OrgConfiguration.ACQUISITION_SIMULATION_MODE).map { it.toBoolean() }
    }

    suspend fun getDeltaPp(): Result<Boolean> {
        return getValue(OrgConfiguration.DELTA_PP).map { it.toBoolean() }
    }

    suspend fun getSaveRawEcg(): Result<Boolean> {
        return getValue(OrgConfiguration.SAVE_RAW_ECG).map { it.toBoolean() }
    }

    suspend fun getSaveRawPpg(): Result<Boolean> {
        return getValue(OrgConfiguration.SAVE_RAW_PPG).map { it.toBoolean() }
    }

    private suspend fun getValue(config: OrgConfiguration): Result<String> = runCatching {
        // file override
        val fileConfig = getFileConfigValues().getOrThrow()
        if (fileConfig.containsKey(config)) {
            return@runCatching fileConfig[config]!!
        }

        // cache refresh
        if (shouldRefreshData()) {
            // A failed refresh is logged and the lookup goes on with the stored values. Only a
            // failed or empty database read falls back to the default.
            refreshData()
        }

        // A null or failed database read yields config.defaultValue, so the lookup can still
        // succeed when the refresh failed.
        return@runCatching persistence.loadOrgConfigurationOrNull(config)
            .onFailure { logger.w(it) { "Error during db config data load. Returning default value" } }
            .getOrNull() ?: config.defaultValue
    }

    internal fun shouldRefreshData(): Boolean {
        // With the default 3600 seconds, a refresh at time t is due again once currentTimeMillis
        // reaches t + 3,600,000.
        val elapsedSeconds = (System.currentTimeMillis() - lastCacheRefreshTimestamp) / 1000

        return elapsedSeconds >= reloadTimeoutInSeconds
    }

    private suspend fun refreshData(): Result<Unit> {
        return runCatching {
            val orgConfigs = webApi.loadAllOrgConfigurations().getOrThrow()
            persistence.saveOrgConfigurations(orgConfigs).getOrThrow()
            // Set only after both the server fetch and the database save succeed.
            lastCacheRefreshTimestamp = System.currentTimeMillis()
        }.onFailure {
            logger.w(it) { "Error during refresh org config data (load from server or update db)" }
        }
    }
}
