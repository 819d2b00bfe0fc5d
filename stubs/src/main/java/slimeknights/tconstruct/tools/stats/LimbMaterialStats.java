// Plain stand-in for slimeknights.tconstruct.tools.stats.LimbMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Stats of a bow limb. Draw speed, velocity and accuracy have no stand-in tool stats, so only durability applies. */
public record LimbMaterialStats(int durability, float drawSpeed, float velocity, float accuracy) implements IRepairableMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "limb");
    public static final MaterialStatType<LimbMaterialStats> TYPE = new MaterialStatType<>(ID, new LimbMaterialStats(1, 0f, 0f, 0f), RecordLoadable.create(
            DURABILITY_FIELD,
            FloatLoadable.ANY.defaultField("draw_speed", 0f, true, LimbMaterialStats::drawSpeed),
            FloatLoadable.ANY.defaultField("velocity", 0f, true, LimbMaterialStats::velocity),
            FloatLoadable.ANY.defaultField("accuracy", 0f, true, LimbMaterialStats::accuracy),
            LimbMaterialStats::new));

    @Override
    public MaterialStatType<?> getType() { return TYPE; }

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.update(builder, durability * scale);
    }
}
