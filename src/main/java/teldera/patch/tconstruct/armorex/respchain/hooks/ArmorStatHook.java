/*
 * Notifies armor modifiers when an armor stat, given as an attribute entry, is consumed during a
 * hurt event, and merges several listeners into one.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface ArmorStatHook {

    void onArmorStatConsumed(IToolStackView tool, ModifierEntry entry, LivingHurtContext context, AttributeEntry attr, AccumulatorHandler accumulatorHandler);

    public static record AllMerger(Collection<ArmorStatHook> modules) implements ArmorStatHook {

        @Override
        public void onArmorStatConsumed(IToolStackView tool, ModifierEntry modifier, LivingHurtContext context,
                AttributeEntry attr, AccumulatorHandler accumulatorHandler) {
            // Each module gets the same hurt context, attribute entry and accumulator, in
            // iteration order. Nothing is returned, so modules can only pass results on through
            // those shared objects.
            for (ArmorStatHook module : modules) {
                module.onArmorStatConsumed(tool, modifier, context, attr, accumulatorHandler);
            }
        }

    }
}
