// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.display;

import javax.annotation.Nullable;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Replaces the durability bar: null from {@link #showDurabilityBar} leaves it to others. */
public interface DurabilityDisplayModifierHook {
    @Nullable
    Boolean showDurabilityBar(IToolStackView tool, ModifierEntry modifier);

    int getDurabilityWidth(IToolStackView tool, ModifierEntry modifier);

    int getDurabilityRGB(IToolStackView tool, ModifierEntry modifier);

    /** Bar width (of 13 pixels) for an amount out of a maximum. */
    static int getWidthFor(int amount, int max) {
        return max <= 0 ? 0 : Math.min(13, Math.round(13f * amount / max));
    }
}
