/*
 * Renders the firmware update flow as a set of full-screen Compose pages, one per
 * FirmwareUpdateState. FirmwareUpdateView is the entry point: it picks a page from the current
 * state and routes the caller's callbacks to that page's button or checkboxes. Every page is built
 * on FirmwareUpdateViewScaffold, which lays out a title, a description, a centered content area
 * and an optional bottom button. The views hold no state of their own; checkbox values, progress
 * and failure details all come in as parameters, and changes go back out through the callbacks.
 * Small preview wrappers draw single pages inside a fixed-size surface.
 */
package vet.inpulse.android.devicepicker.firmware_updater

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import vet.inpulse.android.R
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState.FailReason

/**
 * Maps each state to its page, so state transitions are driven entirely by the caller. onClose is
 * reused as the cancel action for both progress pages and as the retry action for unknown
 * failures.
 */
@Composable
internal fun FirmwareUpdateView(
    state: FirmwareUpdateState,
    forceInstallChecked: Boolean,
    useBetaChannelChecked: Boolean,
    onForceInstallChange: (Boolean) -> Unit,
    onUseBetaChannelChange: (Boolean) -> Unit,
    onCheckUpdate: () -> Unit,
    onDownloadClicked: () -> Unit,
    onInstallClicked: () -> Unit,
    onClose: () -> Unit,
) {
    when (state) {
        FirmwareUpdateState.Idle -> ReadyToUpdateView(
            onCheckUpdate = onCheckUpdate,
            forceInstallChecked = forceInstallChecked,
            onForceInstall = onForceInstallChange,
            useBetaChannelChecked = useBetaChannelChecked,
            onUseBetaChannelChange = onUseBetaChannelChange
        )

        FirmwareUpdateState.Checking -> CheckingView()

        is FirmwareUpdateState.UpToDate -> {
            UpToDateView(state.version)
        }

        FirmwareUpdateState.UpdateAvailable -> {
            RequestDownloadView(onDownloadClicked = onDownloadClicked)
        }

        is FirmwareUpdateState.DownloadingFirmware -> {
            // The cancel slot is filled with onClose; this page hides its button, so the scaffold
            // never draws a control for it.
            DownloadingFirmwareView(
                progress = state.progress,
                onCancel = onClose
            )
        }

        FirmwareUpdateState.RequestInstall -> {
            RequestInstallView(onInstall = onInstallClicked)
        }

        is FirmwareUpdateState.InstallingFirmware -> {
            InstallingFirmwareView(
                progress = state.progress,
                onCancel = onClose
            )
        }

        is FirmwareUpdateState.Failed -> {
            // The retry button repeats the step that failed. For example, a DOWNLOAD_FAILED state
            // calls onDownloadClicked again rather than restarting from the update check.
            FailedView(
                error = state.error,
                reason = state.reason,
                onRetry = when (state.reason) {
                    // This when is an expression with no else branch, so it compiles only while
                    // these four cases cover every FailReason.
                    FailReason.CHECK_FAILED -> onCheckUpdate
                    FailReason.DOWNLOAD_FAILED -> onDownloadClicked
                    FailReason.FAILED_TO_INSTALL -> onInstallClicked
                    // An unknown failure has no step to repeat, so the Retry button closes the
                    // flow instead.
                    FailReason.UNKNOWN -> onClose
                }
            )
        }

        is FirmwareUpdateState.Success -> SuccessView(
            version = state.firmwareVersion,
            onClose = onClose
        )
    }
}

/**
 * Shared layout for every page. The content slot is given all height left after the title,
 * description and button. When hasButton is false, buttonText and onButtonClick are ignored.
 */
@Composable
private fun FirmwareUpdateViewScaffold(
    title: String,
    desc: String,
    content: @Composable () -> Unit,
    hasButton: Boolean,
    buttonText: String,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Narrower content column on wide screens
    val scaleFactor = with(LocalConfiguration.current) {
        // The width comes from the device configuration, not from the size of the surrounding
        // composable, so the fixed preview surface does not change it.
        val screenWidthDp = screenWidthDp
        // Above 840 dp the column shrinks to 60 percent. For example, 900 dp gives a 540 dp
        // column, while exactly 840 dp keeps the full width because the test is strictly greater.
        if (screenWidthDp > 840) {
            0.6f
        } else {
            1.0f
        }
    }
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The outer column fills the screen and centers horizontally, so the narrowed inner column
        // sits in the middle. fillMaxHeight gives the weighted box below some height to divide.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(scaleFactor)
                .padding(8.dp)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.h4
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = desc,
                style = MaterialTheme.typography.body1
            )

            // weight(1f) lets the content box take all remaining vertical space. This pushes the
            // button to the bottom edge and centers the content between the description and the
            // button.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                content()
            }

            if (hasButton) {
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onButtonClick
                ) {
                    Text(buttonText)
                }
            }
        }
    }
}

/**
 * Start page. The two checkboxes only display the values passed in and report taps upward; the
 * caller must feed the new value back for a box to change.
 */
@Composable
private fun ReadyToUpdateView(
    onCheckUpdate: () -> Unit,
    forceInstallChecked: Boolean,
    onForceInstall: (Boolean) -> Unit,
    useBetaChannelChecked: Boolean,
    onUseBetaChannelChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_check_for_update),
        desc = stringResource(R.string.inp_firmware_update_check_for_update_desc),
        content = {
            Column {
                // Each checkbox sits in a row with its label, vertically centered, with a 4 dp gap
                // between them.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = forceInstallChecked,
                        onCheckedChange = onForceInstall
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(stringResource(R.string.inp_firmware_update_force_install))
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = useBetaChannelChecked,
                        onCheckedChange = onUseBetaChannelChange
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(text = stringResource(R.string.inp_firmware_update_use_beta_channel))
                }
            }
        },
        hasButton = true,
        buttonText = stringResource(R.string.inp_search),
        onButtonClick = onCheckUpdate,
        modifier = modifier
    )
}

/**
 * A waiting page with no content and no button. The empty text and no-op click are never drawn
 * because hasButton is false.
 */
@Composable
private fun CheckingView() {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_checking_for_update),
        desc = stringResource(R.string.inp_firmware_update_checking_for_update_desc),
        content = {},
        hasButton = false,
        buttonText = "",
        onButtonClick = {}
    )
}

@Composable
private fun CheckingViewPreview() {
    FullScreenPreview {
        CheckingView()
    }
}

/**
 * The version number is converted to a string and passed as the format argument of the description
 * resource.
 */
@Composable
private fun UpToDateView(version: Int) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_up_to_date),
        desc = stringResource(R.string.inp_firmware_update_up_to_date_desc, version.toString()),
        content = {},
        hasButton = false,
        buttonText = "",
        onButtonClick = {}
    )
}

@Composable
private fun RequestDownloadView(onDownloadClicked: () -> Unit) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_update_available),
        desc = stringResource(R.string.inp_firmware_update_update_available_desc),
        content = {},
        hasButton = true,
        buttonText = stringResource(R.string.inp_download),
        onButtonClick = onDownloadClicked
    )
}

@Composable
private fun RequestDownloadViewPreview() {
    FullScreenPreview {
        RequestDownloadView({})
    }
}

/**
 * progress is the fraction used by LinearProgressIndicator, where 0 is empty and 1 is full. The
 * bar spans 80 percent of the content width.
 */
@Composable
private fun DownloadingFirmwareView(
    progress: Float,
    onCancel: () -> Unit
) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_downloading),
        desc = stringResource(R.string.inp_firmware_update_downloading_desc),
        content = {
            Column {
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier.fillMaxWidth(0.8f)
                )
                // Formats the fraction as a whole percentage with the default locale. For example,
                // 0.59 gives 59.0, which prints as "59%", and 0.596 rounds to "60%". The doubled
                // percent sign produces a literal percent sign.
                Text(String.format("%.0f%%", progress * 100))
            }
        },
        hasButton = false,
        buttonText = "",
        onButtonClick = onCancel
    )
}

@Composable
private fun DownloadingFirmwareViewPreview() {
    FullScreenPreview {
        DownloadingFirmwareView(
            progress = 0.59f,
            onCancel = {}
        )
    }
}

@Composable
private fun RequestInstallView(onInstall: () -> Unit) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_install),
        desc = stringResource(R.string.inp_firmware_update_install_desc),
        content = {},
        hasButton = true,
        buttonText = stringResource(R.string.inp_install),
        onButtonClick = onInstall
    )
}

@Composable
private fun RequestInstallViewPreview() {
    FullScreenPreview {
        RequestInstallView(onInstall = {})
    }
}

/**
 * Same layout as the downloading page, with install titles and the same fraction-based progress
 * text.
 */
@Composable
private fun InstallingFirmwareView(
    progress: Float,
    onCancel: () -> Unit
) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_firmware_update_installing),
        desc = stringResource(R.string.inp_firmware_update_installing_desc),
        content = {
            Column {
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier.fillMaxWidth(0.8f)
                )
                Text(String.format("%.0f%%", progress * 100))
            }
        },
        hasButton = false,
        buttonText = "",
        onButtonClick = onCancel
    )
}

@Composable
private fun InstallingFirmwareViewPreview() {
    FullScreenPreview {
        InstallingFirmwareView(
            progress = 0.45f,
            onCancel = {}
        )
    }
}

/**
 * Shows a reason-specific message followed by the throwable's message. Retry calls whatever action
 * the dispatcher chose for this reason.
 */
@Composable
private fun FailedView(
    reason: FailReason,
    error: Throwable,
    onRetry: () -> Unit
) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_error),
        desc = stringResource(R.string.inp_firmware_update_error),
        hasButton = true,
        buttonText = stringResource(R.string.inp_retry),
        onButtonClick = onRetry,
        content = {
            Text(
                buildString {
                    val errorDesc = when (reason) {
                        // A failed check is shown with the network error text.
                        FailReason.CHECK_FAILED -> stringResource(R.string.inp_firmware_update_error_network)
                        FailReason.DOWNLOAD_FAILED -> stringResource(R.string.inp_firmware_update_error_download)
                        FailReason.FAILED_TO_INSTALL -> stringResource(R.string.inp_firmware_update_error_install)
                        FailReason.UNKNOWN -> stringResource(R.string.inp_firmware_update_error_unknown)
                    }
                    // appendLine ends the description line and the extra newline leaves a blank
                    // line before the exception text. A null message adds nothing after that blank
                    // line.
                    appendLine(errorDesc)
                    append("\n")
                    append(error.message ?: "")
                }
            )
        }
    )
}

/**
 * Final page. The installed version fills the description's format argument, and the Exit button
 * calls onClose.
 */
@Composable
private fun SuccessView(
    version: Int,
    onClose: () -> Unit,
) {
    FirmwareUpdateViewScaffold(
        title = stringResource(R.string.inp_Success_ex),
        desc = stringResource(R.string.inp_firmware_update_success_desc, version.toString()),
        hasButton = true,
        buttonText = stringResource(R.string.inp_exit),
        onButtonClick = onClose,
        content = {

        }
    )
}

@Composable
private fun SuccessViewPreview() {
    FullScreenPreview {
        SuccessView(
            version = 123,
            onClose = {}
        )
    }
}

/**
 * Draws through the dispatcher rather than a single page, so it exercises the state-to-page
 * mapping with both checkboxes set. It is not wrapped in FullScreenPreview, so it gets no fixed
 * 300 by 600 dp surface.
 */
@Composable
private fun FirmwareUpdatePreview() {
    FirmwareUpdateView(
        state = FirmwareUpdateState.InstallingFirmware(45.0f),
        onForceInstallChange = {},
        onUseBetaChannelChange = {},
        onCheckUpdate = {},
        onDownloadClicked = {},
        onInstallClicked = {},
        onClose = {},
        forceInstallChecked = true,
        useBetaChannelChecked = true
    )
}

@Composable
private fun ReadyToStartPreview() {
    FullScreenPreview {
        ReadyToUpdateView(
            onCheckUpdate = {},
            forceInstallChecked = false,
            onForceInstall = {},
            useBetaChannelChecked = false,
            onUseBetaChannelChange = {}
        )
    }
}

/**
 * Wraps a page in a 300 by 600 dp surface so the scaffold's fillMaxSize and weighted box have
 * bounded space to fill.
 */
@Composable
private fun FullScreenPreview(
    content: @Composable () -> Unit
) {
    Surface(
        modifier = Modifier
            .height(600.dp)
            .width(300.dp)
    ) {
        content()
    }
}
