// Stand-in for compose-shimmer (not served): a band of the theme's alphas sweeps across the content.
package com.valentinilk.shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ShimmerTheme(
    val shaderColors: List<Color>,
    val durationMillis: Int = 800,
    val shimmerWidth: Dp = 400.dp,
)

val defaultShimmerTheme = ShimmerTheme(
    shaderColors = listOf(
        Color.Unspecified.copy(alpha = 0.25f),
        Color.Unspecified.copy(alpha = 1.00f),
        Color.Unspecified.copy(alpha = 0.25f),
    ),
)

val LocalShimmerTheme = staticCompositionLocalOf { defaultShimmerTheme }

/** Only the alpha of the theme's colours counts: the content is masked by it. */
fun Modifier.shimmer(): Modifier = composed {
    val theme = LocalShimmerTheme.current
    val progress by rememberInfiniteTransition(label = "shimmer").animateFloat(
        0f, 1f, infiniteRepeatable(tween(theme.durationMillis, easing = LinearEasing)), label = "shimmer",
    )
    graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen).drawWithContent {
        drawContent()
        val width = theme.shimmerWidth.toPx()
        val start = -width + (size.width + width) * progress
        drawRect(
            Brush.linearGradient(theme.shaderColors.map { Color.Black.copy(alpha = it.alpha) }, Offset(start, 0f), Offset(start + width, 0f)),
            blendMode = BlendMode.DstIn,
        )
    }
}
