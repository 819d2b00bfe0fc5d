// Plain stand-in for slimeknights.tconstruct.tools.stats.HandleMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Stats of a tool handle: percent boosts (0.1 = +10%). Melee speed has no stand-in tool stat, so it is only kept. */
public record HandleMaterialStats(float durability, float miningSpeed, float meleeSpeed, float attackDamage) implements IMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "handle");
    public static final MaterialStatType<HandleMaterialStats> TYPE = new MaterialStatType<>(ID, new HandleMaterialStats(0f, 0f, 0f, 0f), RecordLoadable.create(
            FloatLoadable.ANY.defaultField("durability", 0f, true, HandleMaterialStats::durability),
            FloatLoadable.ANY.defaultField("mining_speed", 0f, true, HandleMaterialStats::miningSpeed),
            FloatLoadable.ANY.defaultField("melee_speed", 0f, true, HandleMaterialStats::meleeSpeed),
            FloatLoadable.ANY.defaultField("melee_damage", 0f, true, HandleMaterialStats::attackDamage),
            HandleMaterialStats::new));

    @Override
    public MaterialStatType<?> getType() { return TYPE; }

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.percent(builder, durability * scale);
        ToolStats.MINING_SPEED.percent(builder, miningSpeed * scale);
        ToolStats.ATTACK_DAMAGE.percent(builder, attackDamage * scale);
    }
}
