// Plain stand-in for slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.impl;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.Modifier;

/** A code modifier whose name never shows a level. */
public class NoLevelsModifier extends Modifier {
    @Override
    public Component getDisplayName(int level) {
        return getDisplayName();
    }
}
