// Plain stand-in for slimeknights.tconstruct.tools.stats.GripMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Stats of a bow grip: durability percent, accuracy (kept only, no stand-in stat) and melee damage. */
public record GripMaterialStats(float durability, float accuracy, float meleeDamage) implements IMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "grip");
    public static final MaterialStatType<GripMaterialStats> TYPE = new MaterialStatType<>(ID, new GripMaterialStats(0f, 0f, 0f), RecordLoadable.create(
            FloatLoadable.ANY.defaultField("durability", 0f, true, GripMaterialStats::durability),
            FloatLoadable.ANY.defaultField("accuracy", 0f, true, GripMaterialStats::accuracy),
            FloatLoadable.ANY.defaultField("melee_damage", 0f, true, GripMaterialStats::meleeDamage),
            GripMaterialStats::new));

    @Override
    public MaterialStatType<?> getType() { return TYPE; }

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.percent(builder, durability * scale);
        ToolStats.ATTACK_DAMAGE.update(builder, meleeDamage * scale);
    }
}
