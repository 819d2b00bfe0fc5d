/*
 * Lets armor modifiers react to a living entity being hurt, with AllMerger forwarding one hurt
 * event to several handlers.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface EntityHurtHook {

    void onHurt(IToolStackView tool, ModifierEntry entry, LivingHurtContext context, AccumulatorHandler accumulatorHandler);

    public static record AllMerger(Collection<EntityHurtHook> modules) implements EntityHurtHook {

        @Override
        public void onHurt(IToolStackView tool, ModifierEntry entry, LivingHurtContext context,
                AccumulatorHandler accumulatorHandler) {
            // Each handler gets the same context and accumulator, in the collection's iteration
            // order. An empty collection does nothing.
            for (EntityHurtHook module : modules) {
                module.onHurt(tool, entry, context, accumulatorHandler);
            }
        }

    }
}
