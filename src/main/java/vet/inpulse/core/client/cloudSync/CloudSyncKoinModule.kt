package vet.inpulse.core.client.cloudSync

import org.koin.core.module.Module
import org.koin.dsl.module
import u4.J_2
import vet.inpulse.core.client.cloudSync.impl.SyncManagerImpl

/**
 * One shared instance; the three get() calls are resolved from the container by parameter type.
 */
fun cloudSyncKoinModule(objectStorageBaseUrl: J_2): Module = module {
  single<SyncManager> {
    SyncManagerImpl(
      get(),
      get(),
      get(),
      objectStorageBaseUrl
    )
  }
}
