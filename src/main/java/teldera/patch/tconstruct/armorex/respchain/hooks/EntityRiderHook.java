/*
 * Lets armor modifiers act on a hurt event involving a rider, described by a pair context, each
 * returning a boolean that AllMerger combines with a logical OR.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface EntityRiderHook {
    boolean onHurtWithRiderOn(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler accumulatorHandler);

    public static record AllMerger(Collection<EntityRiderHook> modules) implements EntityRiderHook {

        @Override
        public boolean onHurtWithRiderOn(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context,
                AccumulatorHandler accumulatorHandler) {
            boolean shared = false;
            // There is no short-circuit: every module runs even after one returns true, so each
            // still applies its effects. Results false, true, false give true, and an empty
            // collection gives false.
            for (EntityRiderHook module : modules) {
                if(module.onHurtWithRiderOn(tool, modifier, context, accumulatorHandler))
                    shared = true;
            }
            return shared;
        }

    }
}
