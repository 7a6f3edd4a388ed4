// Stand-in for Compose Material (M2), whose Android AAR the registries this build reaches do not serve.
// Only the members the code calls, each handed on to the served material3 component that does the work.
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material3.MaterialTheme as M3Theme

@RequiresOptIn
annotation class ExperimentalMaterialApi

/**
 * Unlike M2's Colors, there is no primaryVariant or secondaryVariant, so contentColorFor cannot
 * match them.
 */
class Colors(
    val primary: Color,
    val secondary: Color,
    val background: Color,
    val surface: Color,
    val error: Color,
    val onPrimary: Color,
    val onSecondary: Color,
    val onBackground: Color,
    val onSurface: Color,
    val onError: Color,
    val isLight: Boolean,
)

/**
 * M2's lightColors also takes the variant, error and on-colours; here only four can be set, while
 * error, the on-colours and isLight are fixed, and darkColors likewise.
 */
fun lightColors(
    primary: Color = Color(0xFF6200EE),
    secondary: Color = Color(0xFF03DAC6),
    background: Color = Color.White,
    surface: Color = Color.White,
) = Colors(primary, secondary, background, surface, Color(0xFFB00020), Color.White, Color.Black, Color.Black, Color.Black,
    Color.White, true)

fun darkColors(
    primary: Color = Color(0xFFBB86FC),
    secondary: Color = Color(0xFF03DAC6),
    background: Color = Color(0xFF121212),
    surface: Color = Color(0xFF121212),
) = Colors(primary, secondary, background, surface, Color(0xFFCF6679), Color.Black, Color.Black, Color.White, Color.White,
    Color.Black, false)

fun Colors.contentColorFor(backgroundColor: Color): Color = when (backgroundColor) {
    primary -> onPrimary
    secondary -> onSecondary
    background -> onBackground
    surface -> onSurface
    error -> onError
    else -> Color.Unspecified
}

class Typography(
    val h4: TextStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 34.sp, letterSpacing = 0.25.sp),
    val h6: TextStyle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 20.sp, letterSpacing = 0.15.sp),
    val subtitle1: TextStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, letterSpacing = 0.15.sp),
    val subtitle2: TextStyle = TextStyle(fontWeight = FontWeight.Medium, fontSize = 14.sp, letterSpacing = 0.1.sp),
    val body1: TextStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp, letterSpacing = 0.5.sp),
    val body2: TextStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp, letterSpacing = 0.25.sp),
    val caption: TextStyle = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp, letterSpacing = 0.4.sp),
)

class Shapes(
    val small: CornerBasedShape = RoundedCornerShape(4.dp),
    val medium: CornerBasedShape = RoundedCornerShape(4.dp),
    val large: CornerBasedShape = RoundedCornerShape(0.dp),
)

private val LocalColors = staticCompositionLocalOf { lightColors() }
private val LocalTypography = staticCompositionLocalOf { Typography() }
private val LocalShapes = staticCompositionLocalOf { Shapes() }

object MaterialTheme {
    val colors: Colors @Composable @ReadOnlyComposable get() = LocalColors.current
    val typography: Typography @Composable @ReadOnlyComposable get() = LocalTypography.current
    val shapes: Shapes @Composable @ReadOnlyComposable get() = LocalShapes.current
}

/** The M2 theme, handed to material3's theme so that the material3 components below draw in its colours. */
@Composable
fun MaterialTheme(
    colors: Colors = MaterialTheme.colors,
    typography: Typography = MaterialTheme.typography,
    shapes: Shapes = MaterialTheme.shapes,
    content: @Composable () -> Unit,
) {
    val base = if (colors.isLight) androidx.compose.material3.lightColorScheme() else androidx.compose.material3.darkColorScheme()
    val scheme = base.copy(
        primary = colors.primary, onPrimary = colors.onPrimary, secondary = colors.secondary,
        onSecondary = colors.onSecondary, background = colors.background, onBackground = colors.onBackground,
        surface = colors.surface, onSurface = colors.onSurface, error = colors.error, onError = colors.onError,
    )
    // M2's theme provides typography.body1 as the text style; here typography and shapes stay in
    // these locals only, so Text's default style comes from material3's own typography.
    CompositionLocalProvider(LocalColors provides colors, LocalTypography provides typography, LocalShapes provides shapes) {
        M3Theme(colorScheme = scheme, content = content)
    }
}

val LocalTextStyle: ProvidableCompositionLocal<TextStyle> = androidx.compose.material3.LocalTextStyle

@Composable
fun ProvideTextStyle(value: TextStyle, content: @Composable () -> Unit) =
    androidx.compose.material3.ProvideTextStyle(value, content)

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
) = androidx.compose.material3.Text(text, modifier, color = color, style = style)

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier,
         tint: Color = androidx.compose.material3.LocalContentColor.current) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

/** As M2's: at least the minimum interactive size, its content centred and not clipped, with an unbounded ripple. */
@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, content: @Composable () -> Unit) =
    Box(
        modifier.minimumInteractiveComponentSize().clickable(remember { MutableInteractionSource() },
            rememberRipple(bounded = false, radius = 24.dp), enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        val color = androidx.compose.material3.LocalContentColor.current
        CompositionLocalProvider(androidx.compose.material3.LocalContentColor provides
            if (enabled) color else color.copy(alpha = 0.38f), content = content)
    }

/**
 * Drawn by material3, whose filled button is fully rounded, not M2's shapes.small with 4 dp
 * corners.
 */
@Composable
fun Button(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true,
           content: @Composable RowScope.() -> Unit) =
    androidx.compose.material3.Button(onClick, modifier, enabled, content = content)

@Composable
fun TextButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true,
               content: @Composable RowScope.() -> Unit) =
    androidx.compose.material3.TextButton(onClick, modifier, enabled, content = content)

@ExperimentalMaterialApi
@Composable
fun Card(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true,
         shape: Shape = MaterialTheme.shapes.medium, content: @Composable () -> Unit) =
    androidx.compose.material3.Card(onClick, modifier, enabled, shape) { content() }

@Composable
fun Surface(modifier: Modifier = Modifier, shape: Shape = androidx.compose.ui.graphics.RectangleShape,
            color: Color = MaterialTheme.colors.surface, content: @Composable () -> Unit) =
    androidx.compose.material3.Surface(modifier, shape, color, content = content)

@Composable
fun Checkbox(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier = Modifier) =
    androidx.compose.material3.Checkbox(checked, onCheckedChange, modifier)

@Composable
fun CircularProgressIndicator(modifier: Modifier = Modifier) = androidx.compose.material3.CircularProgressIndicator(modifier)

@Composable
fun LinearProgressIndicator(progress: Float, modifier: Modifier = Modifier) =
    androidx.compose.material3.LinearProgressIndicator(progress = { progress }, modifier = modifier)

@Composable
fun AlertDialog(
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    dismissButton: @Composable (() -> Unit)? = null,
    title: @Composable (() -> Unit)? = null,
    text: @Composable (() -> Unit)? = null,
    properties: DialogProperties = DialogProperties(),
) = androidx.compose.material3.AlertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title = title,
    text = text, properties = properties)

@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) = androidx.compose.material3.TextField(value, onValueChange, modifier, label = label, trailingIcon = trailingIcon,
    visualTransformation = visualTransformation)

/**
 * M2's ScaffoldState also holds a drawerState; here there is only a material3 SnackbarHostState.
 */
class ScaffoldState(val snackbarHostState: SnackbarHostState)

@Composable
fun rememberScaffoldState(): ScaffoldState = remember { ScaffoldState(SnackbarHostState()) }

@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    topBar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) = androidx.compose.material3.Scaffold(modifier, topBar = topBar,
    snackbarHost = { SnackbarHost(scaffoldState.snackbarHostState) }, contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
    // As M2's: the content is placed below the top bar, and its padding holds only the bottom bar (none here)
    Box(Modifier.padding(top = it.calculateTopPadding())) { content(PaddingValues(0.dp)) }
}

/**
 * Unlike M2's, navigationIcon cannot be null, and the bar takes material3's surface colour rather
 * than M2's primary in a light theme.
 */
@Composable
fun TopAppBar(title: @Composable () -> Unit, modifier: Modifier = Modifier, navigationIcon: @Composable () -> Unit = {}) =
    androidx.compose.material3.TopAppBar(title, modifier, navigationIcon)

enum class ModalBottomSheetValue { Hidden, Expanded, HalfExpanded }

/** The sheet's value; a change that confirmValueChange refuses is not made (show and hide are the code's own calls). */
@ExperimentalMaterialApi
class ModalBottomSheetState(initialValue: ModalBottomSheetValue, val confirmValueChange: (ModalBottomSheetValue) -> Boolean) {
    var currentValue by mutableStateOf(initialValue)
        private set
    val isVisible: Boolean get() = currentValue != ModalBottomSheetValue.Hidden

    /**
     * M2 animates and may stop at HalfExpanded for a tall sheet; here the value jumps straight to
     * Expanded, and hide to Hidden.
     */
    suspend fun show() {
        currentValue = ModalBottomSheetValue.Expanded
    }

    suspend fun hide() {
        currentValue = ModalBottomSheetValue.Hidden
    }

    internal fun dismissByUser() {
        if (confirmValueChange(ModalBottomSheetValue.Hidden)) currentValue = ModalBottomSheetValue.Hidden
    }
}

@ExperimentalMaterialApi
@Composable
fun rememberModalBottomSheetState(
    initialValue: ModalBottomSheetValue,
    confirmValueChange: (ModalBottomSheetValue) -> Boolean = { true },
): ModalBottomSheetState = remember { ModalBottomSheetState(initialValue, confirmValueChange) }

/** The content, with the sheet over a scrim at the bottom while the state is visible; a tap on the scrim asks to hide it. */
@ExperimentalMaterialApi
@Composable
fun ModalBottomSheetLayout(
    sheetContent: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    sheetShape: Shape = MaterialTheme.shapes.large,
    content: @Composable () -> Unit,
) {
    Box(modifier) {
        content()
        if (sheetState.isVisible) {
            // M2's default scrim is onSurface at 0.32 alpha; here it is always black, and the
            // sheet cannot be dragged, only hidden by a scrim tap or hide().
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.32f)).clickable { sheetState.dismissByUser() })
            androidx.compose.material3.Surface(Modifier.fillMaxWidth().align(Alignment.BottomCenter), sheetShape) {
                Column(content = sheetContent)
            }
        }
    }
}

@Composable
fun BadgedBox(badge: @Composable BoxScope.() -> Unit, modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) =
    androidx.compose.material3.BadgedBox(badge, modifier, content)

@Composable
fun Badge(modifier: Modifier = Modifier) = androidx.compose.material3.Badge(modifier)
