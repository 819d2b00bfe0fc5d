/*
 * Lets armor modules react when a tamed entity is hurt with its Player owner nearby, given the
 * distance between them, the world, damage source, EventDamage and a Damage.Factor. AllMerger
 * follows the same staged order as the rider hook: with one fresh AccumulatorManager, accumulators
 * that implement this hook run once per class, every distinct accumulatable module is reset, all
 * modules run in collection order, and each distinct module then feeds its class accumulator
 * before applyAll.
 */
package teldera.patch.tconstruct.armorex.armors.hooks;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.armors.AccumulatorManager;
import teldera.patch.tconstruct.armorex.armors.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TamedEntityOwnerHook {
    void onHurtWithOwnerAround(List<IToolStackView> tools, List<ModifierEntry> modifiers,
                                LivingEntity tameable, Player owner, double distance,
                                Level world, DamageSource source, EventDamage dmg, Damage.Factor factor);

    record AllMerger(Collection<TamedEntityOwnerHook> modules) implements TamedEntityOwnerHook {
        @Override
        public void onHurtWithOwnerAround(List<IToolStackView> tools, List<ModifierEntry> modifiers,
                                          LivingEntity tameable, Player owner, double distance,
                                          Level world, DamageSource source, EventDamage dmg, Damage.Factor factor) {
            AccumulatorManager mgr = new AccumulatorManager();
            // Building accumulators before the modules run lets each accumulator act on the event
            // ahead of them.
            mgr.collect(modules);

            Set<Object> ran = new HashSet<>();
            for (TamedEntityOwnerHook module : modules) {
                // Example: modules T1 and T2 of one accumulatable class plus a plain P give one
                // accumulator call, resets of T1 and T2, three module calls, and two
                // accumulateFrom calls into the same accumulator.
                if (module instanceof IAccumulatable<?> acc && ran.add(acc.getClass())) {
                    var accObj = mgr.get(acc.getClass());
                    if (accObj instanceof TamedEntityOwnerHook accOwner) {
                        accOwner.onHurtWithOwnerAround(tools, modifiers, tameable, owner, distance, world, source, dmg, factor);
                    }
                }
            }

            Set<Object> seen = new HashSet<>();
            for (TamedEntityOwnerHook module : modules) {
                if (module instanceof IAccumulatable<?> acc && seen.add(acc)) {
                    acc.reset();
                }
            }

            for (TamedEntityOwnerHook module : modules) {
                // The merger passes the tools and modifiers lists to every module unchanged.
                module.onHurtWithOwnerAround(tools, modifiers, tameable, owner, distance, world, source, dmg, factor);
            }

            Set<Object> accumulated = new HashSet<>();
            for (TamedEntityOwnerHook module : modules) {
                if (module instanceof IAccumulatable<?> acc && accumulated.add(acc)) {
                    mgr.accumulateFrom(acc);
                }
            }
            mgr.applyAll();
        }
    }
}
