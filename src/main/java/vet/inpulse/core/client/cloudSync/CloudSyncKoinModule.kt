/*
 * Registers one SyncManagerImpl as the SyncManager singleton, built from three injected
 * dependencies and the given object storage base URL.
 */
package vet.inpulse.core.client.cloudSync

import org.koin.core.module.Module
import org.koin.dsl.module
import io.ktor.http.Url
import vet.inpulse.core.client.cloudSync.impl.SyncManagerImpl

fun cloudSyncKoinModule(objectStorageBaseUrl: Url): Module = module {
  single<SyncManager> {
    SyncManagerImpl(
      get(),
      get(),
      get(),
      objectStorageBaseUrl
    )
  }
}
