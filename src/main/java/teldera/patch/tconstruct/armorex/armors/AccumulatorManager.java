/*
 * Keeps, per runtime class of an IAccumulatable module, the accumulator that class's first module
 * built, then lets modules feed it and applies every accumulator at the end. Calls go collect,
 * then accumulateFrom for each module, then applyAll; collect drops any accumulators from an
 * earlier pass.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import teldera.patch.tconstruct.armorex.armors.i.IAccumulatable;

/**
 * Collects one accumulator per IAccumulatable class from a module collection
 * and provides uniform lifecycle control for hook mergers.
 */
public class AccumulatorManager {
    private final Map<Class<?>, IAccumulatable.IAccumulator> accumulators = new HashMap<>();

    public void collect(Iterable<?> modules) {
        accumulators.clear();
        for (Object module : modules) {
            if (module instanceof IAccumulatable acc) {
                // Keyed by getClass, so subclasses get separate entries, and later modules of a
                // class reuse the first module's accumulator.
                accumulators.computeIfAbsent(acc.getClass(), k -> acc.buildAccumulator());
            }
        }
    }

    public void accumulateFrom(IAccumulatable<?> module) {
        // A module whose class was not collected is ignored.
        var target = accumulators.get(module.getClass());
        if (target != null) {
            //noinspection unchecked
            ((IAccumulatable) module).accumulate(target);
        }
    }

    public void applyAll() {
        // HashMap iteration, so accumulators apply in no fixed order.
        for (var acc : accumulators.values()) {
            acc.apply();
        }
    }

    /**
     * Unchecked cast: a mismatched T surfaces as a ClassCastException where the caller uses the
     * result, and an uncollected class yields null.
     */
    public <T extends IAccumulatable.IAccumulator> T get(Class<?> clazz) {
        //noinspection unchecked
        return (T) accumulators.get(clazz);
    }

    /**
     * Live view of the map, so a later collect changes what it shows.
     */
    public Set<Map.Entry<Class<?>, IAccumulatable.IAccumulator>> allEntries() {
        return accumulators.entrySet();
    }
}
