/*
 * Supplies a remote-backed Espressif Bluetooth MAC pattern provider whose patterns are cached on
 * disk in a "macs" entry under the app's cache directory. The provider is returned at once, while
 * a coroutine on the IO dispatcher asks it to refresh its patterns. Callers may therefore read the
 * patterns that existed before that refresh ends.
 */
package vet.inpulse.incardio

import android.content.Context
import kotlin.io.resolve
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.core.client.shared.cache.DiskLruFileCache
import vet.inpulse.libcomm.core.device.types.bt_macs.RemoteEspressifBtMacPatternProvider
import vet.inpulse.shared.all.cloud.FileDownloader

/**
 * Uses the Context passed in at construction, not the scope's androidContext.
 */
internal class MacPatternProviderDefinition(private val context: Context) :
    Function2<Scope, ParametersHolder, RemoteEspressifBtMacPatternProvider> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RemoteEspressifBtMacPatternProvider {
        // The system may clear files under cacheDir, so cached patterns can be missing on a later
        // run and must then come from the download.
        val cacheFile = context.cacheDir.resolve("macs")
        val diskLruFileCache = DiskLruFileCache(cacheFile)
        val remoteEspressifBtMacPatternProvider = RemoteEspressifBtMacPatternProvider(
            diskLruFileCache,
            scope.get<FileDownloader>()
        )
        // Refresh the MAC patterns in the background; the provider is returned right away
        (GlobalScope + Dispatchers.IO).launch {
            remoteEspressifBtMacPatternProvider.updateEspressifBtMacPatterns(5)
        }
        return remoteEspressifBtMacPatternProvider
    }
}
