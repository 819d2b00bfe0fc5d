/*
 * Contract for folding a float value, with a scale factor, into a ModifierStatsBuilder through
 * update.
 */
package teldera.patch.tconstruct.armorex.mixinhelper.i;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public interface IToolStatExtra {
  void update(ModifierStatsBuilder builder, float value, float scale);
}
