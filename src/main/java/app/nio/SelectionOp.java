/*
 * Maps the four NIO selection interest operations to their SelectionKey bit values, and caches
 * both the constants and their values in declaration order.
 */
package app.nio;

import java.nio.channels.SelectionKey;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public enum SelectionOp {
    READ(SelectionKey.OP_READ),
    WRITE(SelectionKey.OP_WRITE),
    ACCEPT(SelectionKey.OP_ACCEPT),
    CONNECT(SelectionKey.OP_CONNECT);

    SelectionOp(int value) {
        this.opValue = value;
    }

    public final int opValue;

    /**
     * values() builds a new array on every call, so it is taken once here.
     */
    public static final SelectionOp[] VALUES = SelectionOp.values();

    /**
     * Filled in declaration order, so OP_VALUES[i] belongs to VALUES[i]: READ 1, WRITE 4, ACCEPT
     * 16, CONNECT 8.
     */
    public static final int[] OP_VALUES = CollectionsKt.toIntArray(new ArrayList<Integer>(VALUES.length) {{
        for (SelectionOp value : VALUES)
            add(value.opValue);
    }});

}
