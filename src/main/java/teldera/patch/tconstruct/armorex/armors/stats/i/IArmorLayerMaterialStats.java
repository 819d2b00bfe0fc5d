/*
 * Declares layer armor stats. Their "armor_strength" and "toughness" fields default to 0 and,
 * through FloatLoadable.ANY, accept any float, negatives included, unlike the plating fields.
 */
package teldera.patch.tconstruct.armorex.armors.stats.i;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;

public interface IArmorLayerMaterialStats extends IArmorMaterialStats {
    LoadableField<Float, IArmorMaterialStats> ARMOR_STRENGTH = FloatLoadable.ANY.defaultField("armor_strength", 0f, IArmorMaterialStats::armorStrength);
    LoadableField<Float, IArmorMaterialStats> ARMOR_TOUGHNESS = FloatLoadable.ANY.defaultField("toughness", 0f, IArmorMaterialStats::armorToughness);
}
