/*
 * Gives armor modifiers three equipment-change callbacks, each with an empty default, so an
 * implementation overrides only the ones it needs. The equipped and unequipped callbacks take only
 * the tool, modifier and change context. onEquipmentChange also gets the slot and an accumulator.
 * AllMerger overrides all three and forwards each one to every module in turn.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import net.minecraft.world.entity.EquipmentSlot;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.EquipmentChangeContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TrulyEquipmentChangeHook {

    /**
     * The empty default makes this a no-op for implementations that only handle unequipping or
     * general changes.
     */
    default void onTrulyEquipped(IToolStackView tool, ModifierEntry modifier, EquipmentChangeContext context) {}

    default void onTrulyUnequipped(IToolStackView tool, ModifierEntry modifier, EquipmentChangeContext context) {}

    default void onEquipmentChange(IToolStackView tool, ModifierEntry modifier, EquipmentChangeContext context, EquipmentSlot slotType, AccumulatorHandler accumulatorHandler) {}

    /**
     * Because the record overrides every default, a module that left a callback unimplemented
     * still receives the call and simply does nothing.
     */
    public static record AllMerger(Collection<TrulyEquipmentChangeHook> modules) implements TrulyEquipmentChangeHook {

        @Override
        public void onTrulyEquipped(IToolStackView tool, ModifierEntry modifier, EquipmentChangeContext context) {
            // Modules run in the collection's iteration order. An empty collection makes all three
            // callbacks no-ops.
            for (TrulyEquipmentChangeHook m : modules) {
                m.onTrulyEquipped(tool, modifier, context);
            }
        }

        @Override
        public void onTrulyUnequipped(IToolStackView tool, ModifierEntry modifier, EquipmentChangeContext context) {
            for (TrulyEquipmentChangeHook m : modules) {
                m.onTrulyUnequipped(tool, modifier, context);
            }
        }

        @Override
        public void onEquipmentChange(IToolStackView tool, ModifierEntry modifier, EquipmentChangeContext context,
                EquipmentSlot slotType, AccumulatorHandler accumulatorHandler) {
            // slotType and the accumulator are forwarded unchanged to each module, so every module
            // sees the same slot and accumulates into one handler.
            for (TrulyEquipmentChangeHook m : modules) {
                m.onEquipmentChange(tool, modifier, context, slotType, accumulatorHandler);
            }
        }

    }
}
