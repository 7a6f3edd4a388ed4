/*
 * Defines three restartable composable lambdas that each render one localized string resource as
 * plain text. Two take a ButtonContentScope so they can serve as button contents, and one takes
 * only the composer. Each fetches its string through c_2.K with the current composer and hands it
 * to TextComposables.text, leaving every other argument empty or zero.
 */
package vet.inpulse.android.devicepicker.fragment

import material.TextComposables
import layout.ButtonContentScope
import com.bumptech.glide.c_2
import runtime.Composer
import runtime.ComposerImpl
import vet.inpulse.android.R
import composable.RestartableLambda

// Each lambda skips its content when the composer reports nothing changed.
internal val lambda_1: (ButtonContentScope, Composer, Int) -> Unit = RestartableLambda(517939356, { buttonScope: ButtonContentScope, composer: Composer, changed: Int ->
    if ((changed and 0x51) != 16 || !(composer as ComposerImpl).canSkip()) {
        // Rendering happens unless the changed flags masked with 0x51 equal exactly 16 and the
        // composer allows skipping. For example, changed 16 masks to 16 and may skip, while
        // changed 17 masks to 17 and always renders.
        TextComposables.text(
            c_2.K(composer, R.string.inp_grant_permissions),
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
            false, 0, 0, null, null, composer, 0, 0, 131070
        )
    } else {
        (composer as ComposerImpl).skip()
    }
}, false)

internal val lambda_2: (ButtonContentScope, Composer, Int) -> Unit = RestartableLambda(1593498149, { buttonScope: ButtonContentScope, composer: Composer, changed: Int ->
    if ((changed and 0x51) != 16 || !(composer as ComposerImpl).canSkip()) {
        // Uses the same skip test as the permissions-button lambda above, but shows the OK string.
        TextComposables.text(
            c_2.K(composer, R.string.inp_ok),
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
            false, 0, 0, null, null, composer, 0, 0, 131070
        )
    } else {
        (composer as ComposerImpl).skip()
    }
}, false)

/**
 * Has no scope parameter, so its skip test masks the changed flags with 0xB and compares against 2
 * rather than using 0x51 and 16.
 */
internal val lambda_3: (Composer, Int) -> Unit = RestartableLambda(-682216301, { composer: Composer, changed: Int ->
    if ((changed and 0xB) != 2 || !(composer as ComposerImpl).canSkip()) {
        TextComposables.text(
            c_2.K(composer, R.string.inp_required_permissions),
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
            false, 0, 0, null, null, composer, 0, 0, 131070
        )
    } else {
        (composer as ComposerImpl).skip()
    }
}, false)
