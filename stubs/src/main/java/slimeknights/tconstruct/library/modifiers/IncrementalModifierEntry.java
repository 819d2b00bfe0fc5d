// Plain stand-in for slimeknights.tconstruct.library.modifiers.IncrementalModifierEntry (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.network.chat.Component;

public class IncrementalModifierEntry {
    private IncrementalModifierEntry() {}

    /** {@code name: amount/needed}. */
    public static Component addAmountToName(Component name, int amount, int needed) {
        return name.m_6881_().m_130946_(": " + amount + "/" + needed);
    }
}
