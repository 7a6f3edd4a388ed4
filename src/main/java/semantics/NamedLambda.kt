/*
 * Dispatches on kind: 0 passes the cast node and name to v_2.e; 1 does that, then v_2.f(node, 5);
 * any other kind calls node.c(t_2.E, name); every branch returns Unit.
 */
package semantics

import A0.j
import A0.t_2
import A0.v_2

class NamedLambda(
    val name: String,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                v_2.e(p1 as j, name)
                return Unit
            }

            1 -> {
                val node = p1 as j
                v_2.e(node, name)
                v_2.f(node, 5)
                return Unit
            }

            else -> {
                val node = p1 as j
                node.c(t_2.E, name)
                return Unit
            }
        }
    }
}
