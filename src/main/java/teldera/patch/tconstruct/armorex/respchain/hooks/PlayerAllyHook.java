/*
 * Lets armor modifiers respond to a hurt event with an ally around, described by a pair context,
 * each answering true or false. AllMerger merges the answers into one.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface PlayerAllyHook {
    boolean onHurtWithAllyAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler accumulatorHandler);

    public static record AllMerger(Collection<PlayerAllyHook> modules) implements PlayerAllyHook {

        @Override
        public boolean onHurtWithAllyAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler accumulatorHandler) {
            // Starts false and is never reset, so a single true among any number of false results
            // makes the merged result true.
            boolean shared = false;
            for(PlayerAllyHook m : modules){
                // Every module is still called after a true result, keeping each one's effects on
                // the context and accumulator.
                if(m.onHurtWithAllyAround(tool, modifier, context, accumulatorHandler))
                    shared = true;
            }
            return shared;
        }

    }
}
