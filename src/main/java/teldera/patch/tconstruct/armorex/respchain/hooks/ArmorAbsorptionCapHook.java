/*
 * Lets armor modifiers adjust an absorption cap for a damage source, and merges several such hooks
 * into one. Context exposes the source and a cap that get reads and set writes. AllMerger passes
 * one context and accumulator to each module in turn, so each module acts on the cap the earlier
 * ones left.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface ArmorAbsorptionCapHook {

    void modifyAbsorptionCap(IToolStackView tool, ModifierEntry modifier, ArmorAbsorptionCapHook.Context context, AccumulatorHandler accumulatorHandler);

    interface Context extends IContext {
        DamageSource source();

        void set(float cap);

        float get();
    }

    public static record AllMerger(Collection<ArmorAbsorptionCapHook> modules) implements ArmorAbsorptionCapHook {

        @Override
        public void modifyAbsorptionCap(IToolStackView tool, ModifierEntry modifier, Context context, AccumulatorHandler accumulatorHandler) {
            // Runs in the collection's own iteration order. With no modules, the cap is left as it
            // came in.
            for (ArmorAbsorptionCapHook module : modules) {
                module.modifyAbsorptionCap(tool, modifier, context, accumulatorHandler);
            }
        }

    }
}
