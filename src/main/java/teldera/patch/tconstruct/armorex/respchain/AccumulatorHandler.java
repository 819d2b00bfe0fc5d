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

    public boolean tryAdd(IAccumulatable<?> aee) {
        if (!met.add(aee)) return false;
        IAccumulatorManager mgr = aee.getManager();
        accList.add(mgr.add(aee));
        return true;
    }

    public void applyAll() {
        for (IAccumulatorManager.IAccumulatorStack<?> acc : accList) {
            acc.apply();
        }
        accList.clear();
        met.clear();
    }
}
