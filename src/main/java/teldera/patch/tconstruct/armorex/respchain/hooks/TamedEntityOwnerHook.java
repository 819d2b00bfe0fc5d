/*
 * Lets armor modifiers react to a hurt event with an owner around, described by a pair context,
 * each returning a boolean. AllMerger reports true if any module did.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TamedEntityOwnerHook {
    boolean onHurtWithOwnerAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler accumulatorHandler);

    public static record AllMerger(Collection<TamedEntityOwnerHook> modules) implements TamedEntityOwnerHook {

        @Override
        public boolean onHurtWithOwnerAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler accumulatorHandler) {
            boolean shared = false;
            // All modules run regardless of earlier results. For results true then false, the
            // merged value is true, and with no modules it is false.
            for(TamedEntityOwnerHook mod : modules){
                if(mod.onHurtWithOwnerAround(tool, modifier, context, accumulatorHandler))
                    shared = true;
            }
            return shared;
        }

    }
}
