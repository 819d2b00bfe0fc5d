/*
 * Lets armor modifiers limit damage per Damage.Phase during a hit, with AllMerger running several
 * limiters in sequence. Context exposes the damage source, limit taking a phase and an amount, and
 * get reading a float for a phase.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;

import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface DamageLimitHook {

    void onLimit(IToolStackView tool, ModifierEntry modifier, Context context, AccumulatorHandler accumulatorHandler);

    interface Context extends IContext {
        void limit(Damage.Phase phase, float damage);
        
        float get(Damage.Phase phase);

        DamageSource source();
    }

    public static record AllMerger(Collection<DamageLimitHook> modules) implements DamageLimitHook {

        @Override
        public void onLimit(IToolStackView tool, ModifierEntry modifier, Context context, AccumulatorHandler accumulatorHandler) {
            // Modules run in iteration order against one context, so a later module reads through
            // get whatever earlier limit calls left. With no modules, the context is untouched.
            for (DamageLimitHook module : modules) {
                module.onLimit(tool, modifier, context, accumulatorHandler);
            }
        }

    }
}
