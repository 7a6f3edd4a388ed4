/*
 * Supplies a fixed list of third-party asset credits to the generic filtered-list view model, with
 * the filter, sorter and descriptor types all set to Unit. The loader lambda ignores its three
 * arguments and returns a flow built from the literal list. The predicate returns true for every
 * item, and the last lambda returns the data unchanged. Together these mean the screen shows the
 * list exactly as written here.
 */
package vet.inpulse.incardio.utils

import kotlinx.coroutines.flow.flow

class AssetsLicenseVm : FilteredListViewModel<ThirdPartyAsset, Unit, Unit, Unit>(Unit,
    Unit, { _, _, _ ->
        flow {
            // The flow emits one value, the whole list, and then completes, so collectors get no
            // later updates and new credits must be added to this list.
            emit(
                listOf(
                    ThirdPartyAsset(
                        "PDF icon",
                        "Alex Sample",
                        "https://icons.example/authors/alex-sample"
                    ),
                    ThirdPartyAsset(
                        "injection, cloud, ecg icon, pawprint",
                        "Freepik",
                        "https://www.flaticon.com/authors/freepik"
                    ),
                    ThirdPartyAsset(
                        "calendar",
                        "SmashIcons",
                        "https://www.flaticon.com/authors/smashicons"
                    ),
                    ThirdPartyAsset(
                        "check icon",
                        "RoundIcons",
                        "https://www.flaticon.com/authors/roundicons"
                    ),
                    ThirdPartyAsset(
                        "433-checked-done",
                        "LottieFilez",
                        "https://lottiefiles.com/433-checked-done"
                    ),
                    ThirdPartyAsset("loader infinite loop", "Sam Placeholder", "https://lottiefiles.com/13592-loader-infinite-loop"),
                    ThirdPartyAsset("connection error", "Robin Example", "https://lottiefiles.com/4386-connection-error"),
                    ThirdPartyAsset("dancing dog", "Kim Demo", "https://lottiefiles.com/7566-dancing-dog"),
                )
            )
        }
    }, { _, _ -> true },
    { _, data -> data }
)
