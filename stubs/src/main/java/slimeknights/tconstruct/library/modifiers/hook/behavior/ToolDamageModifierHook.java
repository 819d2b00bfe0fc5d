// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.behavior;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Changes the durability a tool is about to lose; returns the new amount. */
public interface ToolDamageModifierHook {
    int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder, @Nullable ItemStack stack);

    /** Runs the modules in turn, stopping once nothing is left to take. */
    record AllMerger(Collection<ToolDamageModifierHook> modules) implements ToolDamageModifierHook {
        @Override
        public int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder, @Nullable ItemStack stack) {
            for (ToolDamageModifierHook module : modules) {
                if (amount <= 0) break;
                amount = module.onDamageTool(tool, modifier, amount, holder, stack);
            }
            return amount;
        }
    }
}
