/*
 * Wraps a StateOwner as a single modifier element. Folding applies the operation once to this
 * element. The all and then calls are left to shared MessageBuilder helpers, so chaining behaves
 * as it does for other elements.
 */
package app.model;

import app.modifier.Modifier;
import app.modifier.ModifierElement;
import app.runtime.MessageBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContextElement implements ModifierElement {
    public final StateOwner delegate;

    public ContextElement(StateOwner delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object foldIn(Object initial, Function2 operation) {
        // A lone element folds in one step: the operation gets the initial value and this element,
        // and its result is returned.
        return operation.invoke(initial, this);
    }

    @Override
    public final boolean all(Function1 predicate) {
        return MessageBuilder.all(this, predicate);
    }

    @Override
    public final Modifier then(Modifier key) {
        return MessageBuilder.then(this, key);
    }
}
