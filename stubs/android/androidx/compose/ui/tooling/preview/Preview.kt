// Stand-in for Compose ui-tooling-preview (not served): the annotation that marks a composable for the IDE's preview.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class Preview
