/*
 * Builds a view model for a fixed list of library credits on top of FilteredListViewModel, passing
 * it a loader, a filter and a sorter as constructor lambdas. The loader ignores all three of its
 * arguments and returns a flow that emits one hard-coded list. The filter keeps every item and the
 * sorter returns its input unchanged. No state is held here, and the Unit type arguments and Unit
 * defaults leave nothing to configure.
 */
package vet.inpulse.incardio.utils

import kotlinx.coroutines.flow.flow

/**
 * Filtering and sorting are passed as no-ops. itemFilter answers true for each item whatever the
 * filter value. itemSorter ignores its first argument and returns the list it received, so entries
 * keep the order in which they are written below. Because defaultFilter and defaultSorter are
 * Unit, only one filter value and one sorter value exist. To sort the list alphabetically or to
 * hide entries, change these lambdas rather than the list itself.
 */
class ThirdPartyLibrariesVm: FilteredListViewModel<ThirdPartyLibrary, Unit, Unit, Unit>(
  defaultFilter = Unit,
  defaultSorter = Unit,
  itemLoader = { _, _, _ ->
    flow {
      emit(listOf(
        ThirdPartyLibrary(
          "EasyPermissions",
          "Apache License Version 2.0",
          "https://github.com/googlesamples/easypermissions/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Balloon",
          "Apache License Version 2.0",
          "https://github.com/skydoves/Balloon/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "AirBnB Lottie",
          "Apache License Version 2.0",
          "https://github.com/airbnb/lottie-android/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Koin",
          "Apache License Version 2.0",
          "https://github.com/InsertKoinIO/koin/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "AirBnB Epoxy",
          "Apache License Version 2.0",
          "https://github.com/airbnb/epoxy/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Glide",
          "Copyright 2014 Google, Inc. All rights reserved.",
          "https://github.com/bumptech/glide/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "FloatingActionButtonSpeedDial",
          "Apache License Version 2.0",
          "https://github.com/leinardi/FloatingActionButtonSpeedDial/blob/release/LICENSE"
        ),
        ThirdPartyLibrary(
          "uCrop",
          "Apache License Version 2.0",
          "https://github.com/Yalantis/uCrop/blob/develop/README.md#license"
        ),
        ThirdPartyLibrary(
          "Facebook Stetho",
          "MIT",
          "https://github.com/facebook/stetho/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Subsampling Scale Image View",
          "Apache License Version 2.0",
          "https://github.com/davemorrissey/subsampling-scale-image-view/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Transitions Everywhere",
          "Apache License Version 2.0",
          "https://github.com/andkulikov/Transitions-Everywhere/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Android Device Names",
          "Apache License Version 2.0",
          "https://github.com/jaredrummler/AndroidDeviceNames/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "AppIntro",
          "Apache License Version 2.0",
          "https://github.com/AppIntro/AppIntro/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Timber",
          "Apache License Version 2.0",
          "https://github.com/JakeWharton/timber/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "RxAndroid",
          "Apache License Version 2.0",
          "https://github.com/ReactiveX/RxAndroid/blob/3.x/LICENSE"
        ),
        ThirdPartyLibrary(
          "RxPermissions",
          "Apache License Version 2.0",
          "https://github.com/tbruyelle/RxPermissions/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "RxBinding",
          "Apache License Version 2.0",
          "https://github.com/JakeWharton/RxBinding/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "Jackson",
          "Apache License Version 2.0",
          "https://github.com/FasterXML/jackson-core/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Firebase Android SDK",
          "Apache License Version 2.0",
          "https://github.com/firebase/firebase-android-sdk/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "libGDX",
          "Apache License Version 2.0",
          "https://github.com/libgdx/libgdx/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "kotlinx.coroutines",
          "Apache License Version 2.0",
          "https://github.com/Kotlin/kotlinx.coroutines/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "RxJava",
          "Apache License Version 2.0",
          "https://github.com/ReactiveX/RxJava/blob/3.x/LICENSE"
        ),
        ThirdPartyLibrary(
          "Material Components for Android",
          "Apache License Version 2.0",
          "https://github.com/material-components/material-components-android/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "Android Jetpack Components and SDK",
          "Multiple",
          "https://developer.android.com/license"
        ),
        ThirdPartyLibrary(
          "Gson",
          "Apache License Version 2.0",
          "https://github.com/google/gson/blob/master/LICENSE"
        ),
        ThirdPartyLibrary(
          "OkHttp",
          "Apache License Version 2.0",
          "https://github.com/square/okhttp/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "Kotlin stdlib and tools",
          "Multiple",
          "https://github.com/JetBrains/kotlin/blob/master/license/README.md"
        ),
        ThirdPartyLibrary(
          "Okio",
          "Apache License Version 2.0",
          "https://github.com/square/okio/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "H2 Database",
          "Mozilla Public License, version 2.0 or Eclipse Public License",
          "https://github.com/h2database/h2database/blob/master/LICENSE.txt"
        ),
        ThirdPartyLibrary(
          "Protobuf",
          "Copyright 2008 Google Inc. All rights reserved.",
          "https://github.com/protocolbuffers/protobuf/blob/master/LICENSE"
        ),
      ))
    }
  },
  itemFilter = { _, _ -> true },
  itemSorter = { _, data -> data }
)
