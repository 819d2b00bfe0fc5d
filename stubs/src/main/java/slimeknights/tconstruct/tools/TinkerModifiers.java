// Plain stand-in for slimeknights.tconstruct.tools.TinkerModifiers (Tinkers' Construct).
package slimeknights.tconstruct.tools;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;

/** TC's modifiers the stand-in names. */
public final class TinkerModifiers {
    /** Armour that takes damage in fixed steps; TC's armour wear skips it. */
    public static final DynamicModifier tanned = new DynamicModifier(new ModifierId("tconstruct", "tanned"));

    private TinkerModifiers() {}
}
