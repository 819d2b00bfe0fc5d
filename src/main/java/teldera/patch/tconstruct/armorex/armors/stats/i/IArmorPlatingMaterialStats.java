/*
 * Declares plating armor stats. Their "armor_strength" and "toughness" fields default to 0, reject
 * negative values through FloatLoadable.FROM_ZERO, and pass true as the extra defaultField flag,
 * which the layer variant omits.
 */
package teldera.patch.tconstruct.armorex.armors.stats.i;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;

public interface IArmorPlatingMaterialStats extends IArmorMaterialStats {
    LoadableField<Float, IArmorMaterialStats> ARMOR_STRENGTH = FloatLoadable.FROM_ZERO.defaultField("armor_strength", 0f, true, IArmorMaterialStats::armorStrength);
    LoadableField<Float, IArmorMaterialStats> ARMOR_TOUGHNESS = FloatLoadable.FROM_ZERO.defaultField("toughness", 0f, true, IArmorMaterialStats::armorToughness);
}
