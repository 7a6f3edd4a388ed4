/*
 * A zero-argument supplier: kind 0 returns null, and any other kind returns
 * Defaults.DEFAULT_VALUE.
 */
package app.coroutines

internal class NullableSupplier(
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> null
        else -> Defaults.DEFAULT_VALUE
    }

    companion object {
        val NULL_SUPPLIER = NullableSupplier(0)
        val DEFAULT_SUPPLIER = NullableSupplier(1)
    }
}
