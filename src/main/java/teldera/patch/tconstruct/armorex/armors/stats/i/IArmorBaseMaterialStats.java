/*
 * Declares the base armor material stats: TConstruct's repairable stats joined with the armor
 * getters, and an "armor" field that defaults to 0 and accepts only non-negative floats.
 */
package teldera.patch.tconstruct.armorex.armors.stats.i;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;

public interface IArmorBaseMaterialStats extends IRepairableMaterialStats, IArmorMaterialStats {
    LoadableField<Float, IArmorMaterialStats> ARMOR = FloatLoadable.FROM_ZERO.defaultField("armor", 0f, true, IArmorMaterialStats::armor);
}
