/*
 * Holds twelve prebuilt composable lambdas that draw the firmware update screens with fixed sample
 * arguments and callbacks that do nothing. Each lambda is wrapped by o_2 together with its own
 * integer key and false. Every body uses the same check: when changed masked with 0xb equals 2 and
 * composer.A() returns true, it calls composer.N() and draws nothing. In any other case it draws
 * its content.
 */
package vet.inpulse.android.devicepicker.firmware_updater

import J.O1_2
import androidx.compose.foundation.layout.c_2
import a0.i_2
import O.n_2
import O.r_2
import W.o_2

internal object `ComposableSingletons$FirmwareUpdateViewsKt` {

    /**
     * Worked check: changed = 2 gives 2 and 0xb = 2, so A() is called, and a true result sends
     * control to N(). changed = 3 gives 3, which is not 2, so A() is never called and the content
     * is drawn. The cast to r_2 runs only when the masked value is 2, so composer must then be a
     * non-null r_2.
     */
    @JvmField
    internal var lambda_1: Function2<n_2, Int, Unit> =
        o_2(
            1548196208,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // The first argument is c_2.f applied to i_2.a and 64. The rest are fixed
                    // constants, followed by composer, 6 and 30.
                    O1_2.a(c_2.f(i_2.a, 64), 0L, 0.0f, 0L, 0, composer, 6, 30)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    /**
     * This lambda and the next three share the same body and differ only in the key passed to o_2.
     * Neither branch draws anything.
     */
    @JvmField
    internal var lambda_2: Function2<n_2, Int, Unit> =
        o_2(
            -1619977591,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) == 2 && (composer as r_2).A()) {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_3: Function2<n_2, Int, Unit> =
        o_2(
            -890535443,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) == 2 && (composer as r_2).A()) {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_4: Function2<n_2, Int, Unit> =
        o_2(
            -1723039240,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) == 2 && (composer as r_2).A()) {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_5: Function2<n_2, Int, Unit> =
        o_2(
            173510622,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) == 2 && (composer as r_2).A()) {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_6: Function2<n_2, Int, Unit> =
        o_2(
            995118505,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // Both Boolean arguments are true and both callbacks ignore their input. Null
                    // fills the sixth slot, so the view is always shown in one fixed state.
                    ReadyToUpdateView(
                        {},
                        true,
                        { _: Boolean -> },
                        true,
                        { _: Boolean -> },
                        null,
                        composer,
                        28086,
                        32
                    )
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_7: Function2<n_2, Int, Unit> =
        o_2(
            1287407150,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // CheckingView receives only composer and 0, so this rendering has no sample
                    // data to vary.
                    CheckingView(composer, 0)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_8: Function2<n_2, Int, Unit> =
        o_2(
            1967317129,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // Because the callback is empty, any action the view triggers has no effect
                    // here.
                    RequestDownloadView({}, composer, 6)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_9: Function2<n_2, Int, Unit> =
        o_2(
            1345045451,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // The fixed 0.6f and the empty callback keep the view in one state that never
                    // changes over time.
                    DownloadingFirmwareView(0.6f, {}, composer, 54)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_10: Function2<n_2, Int, Unit> =
        o_2(
            1788249020,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // As with the download request above, the empty callback makes any triggered
                    // action do nothing.
                    RequestInstallView({}, composer, 6)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_11: Function2<n_2, Int, Unit> =
        o_2(
            924465862,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // This uses the same fixed 0.6f and empty callback as the downloading view, so
                    // both show a matching static state.
                    InstallingFirmwareView(0.6f, {}, composer, 54)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )

    @JvmField
    internal var lambda_12: Function2<n_2, Int, Unit> =
        o_2(
            -1968891587,
            { composer: n_2?, changed: Int ->
                if ((changed and 0xb) != 2 || !(composer as r_2).A()) {
                    // SuccessView receives 1 as its first argument and an empty callback, so it
                    // shows one fixed result.
                    SuccessView(1, {}, composer, 54)
                } else {
                    (composer as r_2).N()
                }
            },
            false
        )
}
