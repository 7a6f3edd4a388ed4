/*
 * Koin module registering one FirmwareGetter, built as RealFirmwareGetter from container-supplied
 * client and downloader plus the given storage URL.
 */
package vet.inpulse.core.client.shared

import org.koin.dsl.module
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.core.client.shared.cloud.impl.RealFirmwareGetter

fun sharedKoinModule(
    firmwaresStorageUrl: String
) = module {
    single<FirmwareGetter> {
        RealFirmwareGetter(
            client = get(),
            fileDownloader = get(),
            remoteBaseUrl = firmwaresStorageUrl
        )
    }
}
