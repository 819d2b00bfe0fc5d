// Plain stand-in for slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.stats;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;

/** Stats with a durability, which repairing restores. */
public interface IRepairableMaterialStats extends IMaterialStats {
    LoadableField<Integer, IRepairableMaterialStats> DURABILITY_FIELD = IntLoadable.FROM_ONE.requiredField("durability", IRepairableMaterialStats::durability);

    int durability();
}
