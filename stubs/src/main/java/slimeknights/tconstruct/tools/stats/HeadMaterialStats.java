// Plain stand-in for slimeknights.tconstruct.tools.stats.HeadMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.tools.stats;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.json.TinkerLoadables;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Stats of a tool head: base durability, mining speed, harvest tier and attack damage. */
public record HeadMaterialStats(int durability, float miningSpeed, Tier tier, float attack) implements IRepairableMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "head");
    public static final MaterialStatType<HeadMaterialStats> TYPE = new MaterialStatType<>(ID, new HeadMaterialStats(1, 1f, Tiers.WOOD, 1f), RecordLoadable.create(
            DURABILITY_FIELD,
            FloatLoadable.FROM_ZERO.defaultField("mining_speed", 1f, true, HeadMaterialStats::miningSpeed),
            TinkerLoadables.TIER.defaultField("mining_tier", Tiers.WOOD, true, HeadMaterialStats::tier),
            FloatLoadable.FROM_ZERO.defaultField("melee_attack", 1f, true, HeadMaterialStats::attack),
            HeadMaterialStats::new));

    @Override
    public MaterialStatType<?> getType() { return TYPE; }

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        // Only durability, mining speed and attack are applied in this stub, so the tier field
        // never reaches the builder; in Tinkers' Construct, head stats also apply their tier to
        // the harvest tier stat.
        ToolStats.DURABILITY.update(builder, durability * scale);
        ToolStats.MINING_SPEED.update(builder, miningSpeed * scale);
        ToolStats.ATTACK_DAMAGE.update(builder, attack * scale);
    }
}
