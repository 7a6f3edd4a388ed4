/*
 * Adapts composable rendering to a two-argument function: the first argument must be a Composer,
 * the second is ignored, and kind picks which renderer gets state and content.
 */
package app.coroutines

import composable.ComposableLambda
import runtime.ChangedFlags
import runtime.Composer
import ui.ElementModifier
import widgets.WidgetContent

internal class ComposableWrapper(
    private val state: ElementModifier,
    private val content: ComposableLambda,
    private val intBit: Int,
    private val kind: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(receiver: Any?, scope: Any?) {
        val composer = receiver as Composer
        // The lowest bit is always set, so intBit 6 passes 7.
        val changed = ChangedFlags.update(intBit or 1)
        when (kind) {
            0 -> WidgetContent.render(state, content, composer, changed)
            else -> io.sentry.config.a_2.f(state, content, composer, changed)
        }
    }
}
