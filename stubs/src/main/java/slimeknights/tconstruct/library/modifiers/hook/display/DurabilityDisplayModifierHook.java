// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.display;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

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

    /** The first modifier whose {@link #showDurabilityBar} is not null decides the bar; none: the durability decides. */
    @Nullable
    private static ModifierEntry decider(IToolStackView tool) {
        for (ModifierEntry entry : tool.getModifierList())
            if (entry.getHook(ModifierHooks.DURABILITY_DISPLAY).showDurabilityBar(tool, entry) != null) return entry;
        return null;
    }

    static boolean showDurabilityBar(ItemStack stack) {
        ToolStack tool = ToolStack.from(stack);
        ModifierEntry entry = decider(tool);
        return entry != null ? entry.getHook(ModifierHooks.DURABILITY_DISPLAY).showDurabilityBar(tool, entry) : tool.getDamage() > 0;
    }

    static int getDurabilityWidth(ItemStack stack) {
        ToolStack tool = ToolStack.from(stack);
        ModifierEntry entry = decider(tool);
        return entry != null ? entry.getHook(ModifierHooks.DURABILITY_DISPLAY).getDurabilityWidth(tool, entry)
                : getWidthFor(tool.getCurrentDurability(), tool.getStats().getInt(ToolStats.DURABILITY));
    }

    /** The decider's colour unless it gives -1; else green to red with the durability left. */
    static int getDurabilityRGB(ItemStack stack) {
        ToolStack tool = ToolStack.from(stack);
        ModifierEntry entry = decider(tool);
        int rgb = entry != null ? entry.getHook(ModifierHooks.DURABILITY_DISPLAY).getDurabilityRGB(tool, entry) : -1;
        int max = tool.getStats().getInt(ToolStats.DURABILITY);
        return rgb != -1 ? rgb : Mth.m_14169_(max <= 0 ? 0 : Math.max(0, (float) tool.getCurrentDurability() / max) / 3, 1, 1);
    }
}
