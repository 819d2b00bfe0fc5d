/*
 * Collects each accumulatable's stack at most once per round and applies them all together in
 * insertion order, after which the round resets.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;

public class AccumulatorHandler {
    private final Set<IAccumulatable<?>> met                  = Collections.newSetFromMap(new IdentityHashMap<>(7));
    private final List<IAccumulatorManager.IAccumulatorStack<?>> accList = new ArrayList<>();

    public boolean tryAdd(IAccumulatable<?> accumulatable) {
        // Membership is checked by identity. A repeat returns false and pushes nothing until
        // applyAll clears the set.
        if (!met.add(accumulatable)) return false;
        IAccumulatorManager mgr = accumulatable.getManager();
        accList.add(mgr.add(accumulatable));
        return true;
    }

    public void applyAll() {
        for (IAccumulatorManager.IAccumulatorStack<?> acc : accList) {
            acc.apply();
        }
        // Clearing both collections lets the same accumulatables be added again in the next round.
        accList.clear();
        met.clear();
    }
}
