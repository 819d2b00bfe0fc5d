/*
 * Looks up a nullable carriage list by string id, with AllMerger asking several sources in turn.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;

public interface CarrierHook {

    @Nullable
    List<Carriage> getCarriages(String id);

    public static record AllMerger(Collection<CarrierHook> modules) implements CarrierHook {

        @Override
        public List<Carriage> getCarriages(String id) {
            for (CarrierHook m : modules) {
                List<Carriage> c = m.getCarriages(id);
                // The first non-null list wins and later modules are not asked, so module order
                // decides precedence. An empty list still counts as an answer.
                if (c != null)
                    return c;
            }
            return null;
        }

    }
}
