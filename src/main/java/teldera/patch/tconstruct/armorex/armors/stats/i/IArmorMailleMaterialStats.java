/*
 * Declares maille armor stats with their own durability getter. The "durability" and "armor"
 * fields default to 0 and accept any float, so unlike the base stats' armor a negative value
 * loads.
 */
package teldera.patch.tconstruct.armorex.armors.stats.i;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;

public interface IArmorMailleMaterialStats extends IArmorMaterialStats {
    LoadableField<Float, IArmorMailleMaterialStats> DURABILITY = FloatLoadable.ANY.defaultField("durability", 0f, true, IArmorMailleMaterialStats::durability);
    LoadableField<Float, IArmorMaterialStats> ARMOR = FloatLoadable.ANY.defaultField("armor", 0f, true, IArmorMaterialStats::armor);

    float durability();
}
