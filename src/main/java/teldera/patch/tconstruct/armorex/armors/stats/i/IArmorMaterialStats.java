/*
 * Defines the getters shared by the armor stat kinds (armor, armor strength and armor toughness)
 * and the tooltip text for them. Every *_TOOLTIP description comes from a key in this mod's
 * namespace through TCAE.get, while each *_PREFIX is made by IMaterialStats.makeTooltipKey.
 */
package teldera.patch.tconstruct.armorex.armors.stats.i;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;

public interface IArmorMaterialStats extends IMaterialStats {
    Component DURABILITY_TOOLTIP = IMaterialStats.makeTooltip(TCAE.get("durability.multiplier_description"));
    Component ARMOR_TOOLTIP = IMaterialStats.makeTooltip(TCAE.get("armor.multiplier_description"));
    Component ARMOR_STRENGTH_TOOLTIP = IMaterialStats.makeTooltip(TCAE.get("armor_strength.multiplier_description"));
    Component ARMOR_TOUGHNESS_TOOLTIP = IMaterialStats.makeTooltip(TCAE.get("armor_toughness.multiplier_description"));

    /**
     * The durability, armor and toughness prefixes reuse TConstruct resource names, so their
     * labels match TConstruct's own; only armor strength uses this mod's namespace.
     */
    String DURABILITY_PREFIX = IMaterialStats.makeTooltipKey(TConstruct.getResource("durability"));
    String ARMOR_PREFIX = IMaterialStats.makeTooltipKey(TConstruct.getResource("armor"));
    String ARMOR_STRENGTH_PREFIX = IMaterialStats.makeTooltipKey(TCAE.get("armor_strength"));
    String ARMOR_TOUGHNESS_PREFIX = IMaterialStats.makeTooltipKey(TConstruct.getResource("armor_toughness"));

    float armor();

    float armorStrength();

    float armorToughness();
}
