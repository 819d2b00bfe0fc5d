/*
 * Runs a per-tick armor modifier hook for an entity, given the equipment slot, the entity, an
 * accumulator and an optional stack, with AllMerger calling several implementations.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface SelfArmorTickHook {
    /**
     * The stack is nullable, so implementations must not assume one is present.
     */
    void onSelfArmorTick(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity self, AccumulatorHandler accumulatorHandler, @Nullable ItemStack stack);

    public static record AllMerger(Collection<SelfArmorTickHook> modules) implements SelfArmorTickHook {

        @Override
        public void onSelfArmorTick(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity self,
                AccumulatorHandler accumulatorHandler, @Nullable ItemStack stack) {
            // Runs every module in the collection's iteration order with the same slot, entity,
            // accumulator and stack. An empty collection makes the tick a no-op.
            for(SelfArmorTickHook module : modules){
                module.onSelfArmorTick(tool, modifier, slot, self, accumulatorHandler, stack);
            }
        }

    }
}
