// Plain stand-in for slimeknights.tconstruct.library.modifiers.util.StaticModifier (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.util;

import java.util.function.Supplier;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/** A modifier defined in code, known by id once registered. */
public class StaticModifier<T extends Modifier> implements Supplier<T> {
    private final ModifierId id;

    public StaticModifier(ModifierId id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) ModifierManager.getValue(id);
    }
}
