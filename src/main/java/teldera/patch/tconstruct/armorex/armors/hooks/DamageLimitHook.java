/*
 * Lets modules set damage limits per Damage.Phase through a Context that records limits and reads
 * current values for an entity. AllMerger runs in fixed stages: it builds one accumulator per
 * accumulatable module class, lets accumulators that are themselves DamageLimitHooks act first,
 * resets each distinct accumulatable module, runs every module, then feeds each distinct
 * accumulatable module into its class's accumulator and applies them all.
 */
package teldera.patch.tconstruct.armorex.armors.hooks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.armors.AccumulatorManager;
import teldera.patch.tconstruct.armorex.armors.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.mechanism.Damage;

public interface DamageLimitHook {

    interface Context {
        void limit(Damage.Phase phase, float limit);
        float get(Damage.Phase phase);
        LivingEntity entity();
    }

    void onLimit(Context context);

    record AllMerger(Collection<DamageLimitHook> modules) implements DamageLimitHook {
        @Override
        public void onLimit(Context context) {
            // A fresh manager per call, so no accumulator carries over between calls.
            AccumulatorManager mgr = new AccumulatorManager();

            Set<Object> accSeen = new HashSet<>();
            Set<Object> accReset = new HashSet<>();

            // one representative module per accumulatable class
            List<Object> accModules = new ArrayList<>();
            for (DamageLimitHook module : modules) {
                // Keyed by class: with modules A1 and A2 of one class plus B, only A1 builds the
                // accumulator.
                if (module instanceof IAccumulatable<?> acc && accSeen.add(acc.getClass())) {
                    accModules.add(acc);
                }
            }
            mgr.collect(accModules);

            for (var entry : mgr.allEntries()) {
                var acc = entry.getValue();
                if (acc instanceof DamageLimitHook accHook) {
                    accHook.onLimit(context);
                }
            }

            for (DamageLimitHook module : modules) {
                // Keyed by instance, so A1 and A2 are each reset once, even if one appears twice
                // in modules.
                if (module instanceof IAccumulatable<?> acc && accReset.add(acc)) {
                    acc.reset();
                }
            }

            for (DamageLimitHook module : modules) {
                module.onLimit(context);
            }

            Set<Object> accumulated = new HashSet<>();
            for (DamageLimitHook module : modules) {
                if (module instanceof IAccumulatable<?> acc && accumulated.add(acc)) {
                    mgr.accumulateFrom(acc);
                }
            }
            // Runs after all accumulateFrom calls, in HashMap order.
            mgr.applyAll();
        }
    }
}
