// Plain stand-in for slimeknights.tconstruct.library.modifiers.util.DynamicModifier (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.util;

import java.util.function.Supplier;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/** A modifier known by id whose definition comes from data. */
public class DynamicModifier implements Supplier<Modifier> {
    private final ModifierId id;

    public DynamicModifier(ModifierId id) {
        this.id = id;
    }

    public ModifierId getId() {
        return id;
    }

    @Override
    public Modifier get() {
        return ModifierManager.getValue(id);
    }
}
