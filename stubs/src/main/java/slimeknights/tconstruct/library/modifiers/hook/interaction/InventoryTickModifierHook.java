// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.interaction.InventoryTickModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.interaction;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Runs every tick the tool is in an inventory. */
public interface InventoryTickModifierHook {
    void onInventoryTick(IToolStackView tool, ModifierEntry modifier, Level world, LivingEntity holder, int itemSlot, boolean isSelected, boolean isCorrectSlot, ItemStack stack);

    static InventoryTickModifierHook merge(Collection<InventoryTickModifierHook> modules) {
        return (tool, modifier, world, holder, slot, selected, correct, stack) -> modules.forEach(m -> m.onInventoryTick(tool, modifier, world, holder, slot, selected, correct, stack));
    }
}
