/*
 * Declares one method that receives a ModifierStatsBuilder plus base and per-level tooltip display
 * effect values.
 */
package teldera.patch.tconstruct.armorex.mixinserver.i;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public interface IToolStatExtra {
    void update(ModifierStatsBuilder builder, float baseTooltipDisplayModifierEffect, float tooltipDisplayModifierEffectPerLevel);
}
