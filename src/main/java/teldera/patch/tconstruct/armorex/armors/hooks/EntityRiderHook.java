/*
 * Lets armor modules react when a mount is hurt while a rider is on it, receiving the world,
 * damage source, EventDamage and a Damage.Factor. AllMerger works in five stages over one fresh
 * AccumulatorManager: it builds an accumulator per accumulatable class, runs each accumulator that
 * is itself an EntityRiderHook once, resets every distinct accumulatable module, runs all modules
 * with the same arguments, then feeds each distinct module into its class accumulator and applies
 * them all.
 */
package teldera.patch.tconstruct.armorex.armors.hooks;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.armors.AccumulatorManager;
import teldera.patch.tconstruct.armorex.armors.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface EntityRiderHook {
    void onHurtWithRiderOn(List<IToolStackView> tools, List<ModifierEntry> modifiers,
                            LivingEntity mount, LivingEntity rider, Level world,
                            DamageSource source, EventDamage dmg, Damage.Factor factor);

    record AllMerger(Collection<EntityRiderHook> modules) implements EntityRiderHook {
        @Override
        public void onHurtWithRiderOn(List<IToolStackView> tools, List<ModifierEntry> modifiers,
                                      LivingEntity mount, LivingEntity rider, Level world,
                                      DamageSource source, EventDamage dmg, Damage.Factor factor) {
            AccumulatorManager mgr = new AccumulatorManager();
            // collect takes the whole collection; computeIfAbsent already keeps only the first
            // module per class.
            mgr.collect(modules);

            Set<Object> ran = new HashSet<>();
            for (EntityRiderHook module : modules) {
                // The ran set is keyed by class, so with modules A1 and A2 of one class plus B,
                // the shared accumulator runs once, before any module.
                if (module instanceof IAccumulatable<?> acc && ran.add(acc.getClass())) {
                    var accObj = mgr.get(acc.getClass());
                    if (accObj instanceof EntityRiderHook accRider) {
                        accRider.onHurtWithRiderOn(tools, modifiers, mount, rider, world, source, dmg, factor);
                    }
                }
            }

            Set<Object> seen = new HashSet<>();
            for (EntityRiderHook module : modules) {
                // Unlike ran, seen is keyed by instance, so A1 and A2 are reset separately.
                if (module instanceof IAccumulatable<?> acc && seen.add(acc)) {
                    acc.reset();
                }
            }

            for (EntityRiderHook module : modules) {
                module.onHurtWithRiderOn(tools, modifiers, mount, rider, world, source, dmg, factor);
            }

            Set<Object> accumulated = new HashSet<>();
            for (EntityRiderHook module : modules) {
                if (module instanceof IAccumulatable<?> acc && accumulated.add(acc)) {
                    mgr.accumulateFrom(acc);
                }
            }
            // Must follow every accumulateFrom call; accumulators apply in HashMap order.
            mgr.applyAll();
        }
    }
}
