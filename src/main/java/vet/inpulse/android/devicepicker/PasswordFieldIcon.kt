/*
 * Wraps an image vector in a composable lambda so that calling it draws that vector as an icon.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal class PasswordFieldIcon(
    private val icon: ImageVector,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With a null content description, accessibility services treat the icon as decorative.
        Icon(
            imageVector = icon,
            contentDescription = null,
        )
    }
}
