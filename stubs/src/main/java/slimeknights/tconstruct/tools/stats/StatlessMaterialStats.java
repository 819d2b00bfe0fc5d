// Plain stand-in for slimeknights.tconstruct.tools.stats.StatlessMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.tools.stats;

import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Stat types of parts that only carry a material (their stats file entry is an empty object). */
public enum StatlessMaterialStats implements IMaterialStats {
    BINDING("binding"), BOWSTRING("bowstring"), SHIELD_CORE("shield_core"), REPAIR_KIT("repair_kit"),
    CUIRASS("cuirass"), ARROW_HEAD("arrow_head"), ARROW_SHAFT("arrow_shaft"), FLETCHING("fletching");

    private final MaterialStatType<StatlessMaterialStats> type;

    StatlessMaterialStats(String name) {
        type = MaterialStatType.singleton(new MaterialStatsId("tconstruct", name), this);
    }

    @Override
    public MaterialStatType<StatlessMaterialStats> getType() { return type; }

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {}
}
