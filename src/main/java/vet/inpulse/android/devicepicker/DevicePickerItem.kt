/*
 * Renders one row of a device picker list as a Compose card, with the device name and details on
 * the left and one captioned button per available connection on the right. DevicePickerItem holds
 * no state of its own. The caller passes in the values to show, the selection flags and the click
 * callbacks, and the card only reads the flags and invokes the callbacks. Each detail line appears
 * only when its value is non-null. CaptionedIconButton and IconAndText draw the repeated pieces,
 * and darken supplies the colour of the charging bolt.
 */
package vet.inpulse.android.devicepicker

import android.util.Log
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.darkColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryStd
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.DeviceHub
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Token
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.lightColors
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import com.valentinilk.shimmer.LocalShimmerTheme
import com.valentinilk.shimmer.defaultShimmerTheme
import com.valentinilk.shimmer.shimmer
import vet.inpulse.android.R
import android.graphics.Color as AndroidColor

/**
 * Draws an icon above a caption inside an IconButton, with both tinted the same colour. The colour
 * animates between primary when selected and onSurface otherwise, so toggling selected fades the
 * tint rather than switching it at once.
 */
@Composable
private fun CaptionedIconButton(icon: ImageVector,
                                caption: String,
                                selected: Boolean,
                                onClick: () -> Unit) {
  IconButton(onClick = onClick) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      val color by animateColorAsState(if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface)
      Icon(icon, "", tint = color)
      Text(caption, color = color, style = MaterialTheme.typography.caption)
    }
  }
}

/**
 * A connection button is drawn only when its callback is non-null, so passing null hides that
 * transport. The usbSelected, btSelected and wifiSelected flags change only the tint of their
 * button, while selected changes the card background and blocks the row click.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevicePickerItem(
  deviceType: String,
  friendlyName: String? = null,
  battery: String? = null,
  isCharging: Boolean?  = null,
  firmwareVersion: String? = null,
  mac: String? = null,
  onUsbClicked: (() -> Unit)? = null,
  usbSelected: Boolean = false,
  onBtClicked: (() -> Unit)? = null,
  btSelected: Boolean = false,
  onWifiClicked: (() -> Unit)? = null,
  wifiSelected: Boolean = false,
  selected: Boolean = false,
  firmwareUpdateAvailable: Boolean = false,
  firmwareUpdateVersion: String = "",
) {
  // Primary at 20% alpha lets the surface show through, so a selected card is tinted rather than
  // filled with solid primary.
  val backgroundColour = if (selected) MaterialTheme.colors.primary.copy(alpha = 0.2f) else MaterialTheme.colors.surface
  Surface(
    modifier = Modifier
      .padding(2.dp)
      .fillMaxWidth(),
    shape = MaterialTheme.shapes.medium,
    color=backgroundColour,
  ) {
    Row(
      modifier = Modifier
        .clickable {
          // Tapping a card that is already selected does nothing. If all three callbacks are null,
          // the safe call turns the tap into a no-op.
          if (!selected) {
            // Prefer Wi-Fi, then USB, then Bluetooth
            (onWifiClicked ?: onUsbClicked ?: onBtClicked)?.invoke()
          }
        }
        .padding(8.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Column(Modifier.padding(end = 8.dp)) {
        val contentColor = MaterialTheme.colors.contentColorFor(MaterialTheme.colors.background)
        // The badge dot appears only when firmwareUpdateAvailable is true. The heading shows
        // friendlyName when it is given, and falls back to deviceType otherwise.
        BadgedBox(
          badge = {
            if (firmwareUpdateAvailable) {
              Badge()
            }
          },
        ) {
          ProvideTextStyle(MaterialTheme.typography.subtitle2.copy(color = contentColor)) {
            if (friendlyName != null) {
              Text(friendlyName)
            } else {
              Text(deviceType)
            }
          }
        }
        ProvideTextStyle(MaterialTheme.typography.caption.copy(color = contentColor)) {
          Column(Modifier.padding(horizontal = 8.dp)) {
            // deviceType is repeated here only when friendlyName took the heading, so the type is
            // shown exactly once either way.
            if (friendlyName != null) {
              IconAndText(Icons.Filled.Smartphone, deviceType)
            }
            Spacer(Modifier.size(4.dp))
            if (firmwareVersion != null) {
              val firmwareColor = if (firmwareUpdateAvailable) MaterialTheme.colors.primary else LocalTextStyle.current.color
              // Only an available update adds the shimmer modifier. The theme below is provided in
              // both cases but has no visible effect without that modifier. Its three shader
              // colours differ only in alpha (1, 0.2, 1), so the sweep dims the text rather than
              // tinting it.
              val modifier = if (firmwareUpdateAvailable) Modifier.shimmer() else Modifier
              val shimmerTheme = defaultShimmerTheme.copy(
                shaderColors = listOf(
                  Color.Unspecified.copy(alpha = 1.0f),
                  Color.Unspecified.copy(alpha = 0.2f),
                  Color.Unspecified.copy(alpha = 1.0f),
                ),
              )
              ProvideTextStyle(LocalTextStyle.current.copy(color = firmwareColor)) {
                Row {
                  val firmwareVersionText = if (firmwareUpdateAvailable) {
                    "$firmwareVersion \uffeb $firmwareUpdateVersion  ${stringResource(R.string.inp_firmware_update_available)}"
                  } else {
                    firmwareVersion
                  }
                  CompositionLocalProvider(LocalShimmerTheme provides shimmerTheme) {
                    IconAndText(Icons.Filled.Token, firmwareVersionText, modifier)
                  }
                }
              }
            }
            if (battery != null) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                IconAndText(Icons.Filled.BatteryStd, battery)
                // isCharging is nullable, and only true shows the bolt. Both null and false hide
                // it.
                if (isCharging == true) {
                  // Pure yellow has HSL lightness 0.5, so darkening it by 0.2 gives a yellow with
                  // lightness 0.3.
                  val boltColor = Color.Yellow.darken(0.2f)
                  Icon(Icons.Filled.Bolt, null, Modifier.size(12.dp), tint = boltColor)
                }
              }
            }
            if (mac != null) {
              IconAndText(Icons.Filled.DeviceHub, mac)
            }
          }
        }
      }
      // The weighted spacer takes up the leftover width, which pushes the connection buttons
      // against the right edge.
      Spacer(Modifier.weight(1f))
      if (onUsbClicked != null) {
        CaptionedIconButton(Icons.Filled.Usb,
                            stringResource(R.string.inp_usb),
                            usbSelected,
                            onUsbClicked)
      }
      if (onBtClicked != null) {
        CaptionedIconButton(Icons.Filled.Bluetooth,
                            stringResource(R.string.inp_bt),
                            btSelected,
                            onBtClicked)
      }
      if (onWifiClicked != null) {
        CaptionedIconButton(Icons.Filled.Wifi,
                            stringResource(R.string.inp_wifi),
                            wifiSelected,
                            onWifiClicked)

      }
    }
  }
}

/**
 * The preview follows the system dark-theme setting. It shows all three connection buttons with
 * none selected and no firmware update.
 */
@Preview
@Composable
fun DevicePickerItemPreview() {
  val colors = if (isSystemInDarkTheme()) darkColors() else lightColors()
  MaterialTheme(colors = colors) {
    DevicePickerItem(
      deviceType = "Device",
      friendlyName = "Example device",
      battery = "80%",
      isCharging = true,
      firmwareVersion = "1.0.0",
      mac = "00:00:00:00:00:00",
      onUsbClicked = {},
      onBtClicked = {},
      onWifiClicked = {},
    )
  }
}

/**
 * The icon is tinted with the current LocalTextStyle colour, so an enclosing ProvideTextStyle
 * recolours the icon and the text together. The text merges the caption style with the provided
 * style, so any field the provided style sets takes precedence.
 */
@Composable
private fun IconAndText(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
  Row(modifier, verticalAlignment = Alignment.CenterVertically) {
    val textStyle = LocalTextStyle.current
    val iconColor = textStyle.color
    Log.d("IconAsText", "text: $text, iconColor: $iconColor")
    Icon(icon, "", modifier = Modifier.size(12.dp), tint = iconColor)
    Spacer(modifier = Modifier.size(4.dp))
    Text(text, style = MaterialTheme.typography.caption.merge(textStyle))
  }
}

// Lowers the HSL lightness by the given amount
private fun Color.darken(amount: Float): Color {
  // RGBToHSL reads only the red, green and blue channels and HSLToColor returns an opaque colour,
  // so any alpha in the receiver is dropped.
  val argb = toArgb()
  val hsl = FloatArray(3)
  ColorUtils.RGBToHSL(AndroidColor.red(argb),
    AndroidColor.green(argb),
    AndroidColor.blue(argb),
    hsl
  )
  // Clamping keeps lightness within 0 to 1. An amount larger than the current lightness yields
  // black, and a negative amount lightens the colour up to white.
  hsl[2] = (hsl[2] - amount).coerceIn(0f, 1f)
  return Color(ColorUtils.HSLToColor(hsl))
}
