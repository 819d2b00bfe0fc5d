/*
 * Runs a per-tick armor modifier hook for an entity paired with another living entity, given the
 * slot, both entities, a distance, an accumulator and an optional stack. AllMerger calls several
 * implementations with one set of arguments.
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

public interface TickEntityAroundHook {
    
    /**
     * The ticking entity and the other entity arrive as separate parameters, and the distance
     * comes in as a plain double, so a hook can weigh the pair without looking anything up.
     */
    void onTickEntityAround(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity self, LivingEntity around, double distance, AccumulatorHandler accumulatorHandler, @Nullable ItemStack stack);

    public static record AllMerger(Collection<TickEntityAroundHook> modules) implements TickEntityAroundHook {

        @Override
        public void onTickEntityAround(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot,
                LivingEntity self, LivingEntity around, double distance, AccumulatorHandler accumulatorHandler,
                @Nullable ItemStack stack) {
            // Every module receives identical arguments, including the same distance and possibly
            // null stack, in the collection's iteration order. No module can stop the rest from
            // running.
            for (TickEntityAroundHook m : modules) {
                m.onTickEntityAround(tool, modifier, slot, self, around, distance, accumulatorHandler, stack);
            }
        }

    }
}
