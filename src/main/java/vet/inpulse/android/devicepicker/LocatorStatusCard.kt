/*
 * Renders the locator status as an outlined card: an optional spinner, a text label, then one icon
 * per active transport. Colours come from LocalCardTokens. The content colour is derived from the
 * surface colour and used for the border, spinner and card content.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.MaterialTheme

@Composable
fun LocatorStatusCard(
    locating: Boolean,
    text: String,
    usbOn: Boolean,
    btOn: Boolean,
    wifiOn: Boolean,
) {
    val surface = LocalCardTokens.current.surface
    // Lighten the surface color in dark mode, darken it otherwise
    val shift = if (LocalCardTokens.current.isDark) 0.2f else -0.4f
    // copy changes only the colour channels and keeps the surface alpha; each channel is clamped
    // to 0..1, so in light mode 0.9 becomes 0.5 and 0.3 becomes 0, while in dark mode 0.1 becomes
    // 0.3 and 0.9 becomes 1.
    val contentColor = surface.copy(
        red = (surface.red + shift).coerceIn(0f, 1f),
        green = (surface.green + shift).coerceIn(0f, 1f),
        blue = (surface.blue + shift).coerceIn(0f, 1f),
    )
    OutlinedCard(
        colors = CardDefaults.outlinedCardColors(
            containerColor = LocalCardTokens.current.let { candidate ->
                if (candidate.isDark) candidate.accent else candidate.onSurface
            },
            contentColor = contentColor,
        ),
        border = BorderStroke(1.dp, contentColor),
    ) {
        Row(
            modifier = Modifier.padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spinner and its gap appear only while locating, so the label shifts right when
            // locating starts.
            if (locating) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = contentColor,
                )
                Spacer(Modifier.width(2.dp))
            }
            Text(text = text)
            Spacer(Modifier.width(2.dp))
            // Icons have a null content description, so only the text carries meaning for
            // accessibility services.
            if (usbOn) {
                Icon(imageVector = Icons.Filled.Usb, contentDescription = null)
            }
            if (btOn) {
                Icon(imageVector = Icons.Filled.Bluetooth, contentDescription = null)
            }
            if (wifiOn) {
                Icon(imageVector = Icons.Filled.Wifi, contentDescription = null)
            }
        }
    }
}

@Preview
@Composable
fun OutlineTextPreview() {
    MaterialTheme {
        LocatorStatusCard(
            locating = true,
            text = "Locating",
            usbOn = true,
            btOn = true,
            wifiOn = true,
        )
    }
}
