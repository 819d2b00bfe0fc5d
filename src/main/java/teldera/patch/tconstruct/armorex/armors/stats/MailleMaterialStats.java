/*
 * A material stat block for a maille armor layer that holds four float modifiers: durability,
 * armor, armor strength and armor toughness. The shared field definitions from the implemented
 * interfaces are bound into a loadable, and a stat type is registered with an all-zero default.
 * The tooltip lines and the applied stats both treat each value as a percentage boost. When
 * applied, each value is multiplied by the caller's scale before it reaches the modifier builder.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorLayerMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorMailleMaterialStats;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record MailleMaterialStats(
        float durability,
        float armor,
        float armorStrength,
        float armorToughness
) implements IArmorLayerMaterialStats, IArmorMailleMaterialStats {
    /**
     * The fields are read in the same order as the constructor parameters, so reordering either
     * one breaks loading.
     */
    private static final RecordLoadable<MailleMaterialStats> LOADABLE = RecordLoadable.create(
            DURABILITY, ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS, MailleMaterialStats::new);
    private static final List<Component> DESCRIPTION = List.of(
            DURABILITY_TOOLTIP, ARMOR_TOOLTIP, ARMOR_STRENGTH_TOOLTIP, ARMOR_TOUGHNESS_TOOLTIP
    );
    public static final MaterialStatsId ID = new MaterialStatsId("tconarmorex", "maille");
    /**
     * With the all-zero default, a material that lacks this block adds no boost when applied.
     */
    public static final MaterialStatType<MailleMaterialStats> TYPE = new MaterialStatType<>(ID, new MailleMaterialStats(0, 0, 0, 0), LOADABLE);

    public MailleMaterialStats(float durability, float armor, float armorStrength, float armorToughness) {
        this.durability = durability;
        this.armor = armor;
        this.armorStrength = armorStrength;
        this.armorToughness = armorToughness;
    }

    @NotNull
    public MaterialStatType<?> getType() {
        return TYPE;
    }

    @NotNull
    public List<Component> getLocalizedInfo() {
        // The lines follow the same order as DESCRIPTION, so each value lines up with its
        // description.
        return List.of(
                IToolStat.formatColoredPercentBoost(DURABILITY_PREFIX, durability),
                IToolStat.formatColoredPercentBoost(ARMOR_PREFIX, armor),
                IToolStat.formatColoredPercentBoost(ARMOR_STRENGTH_PREFIX, armorStrength),
                IToolStat.formatColoredPercentBoost(ARMOR_TOUGHNESS_PREFIX, armorToughness)
        );
    }

    @NotNull
    public List<Component> getLocalizedDescriptions() {
        return DESCRIPTION;
    }

    /**
     * Each stat gets value times scale as a percent change. For example, armor 0.2 at scale 0.5
     * passes 0.1 to ARMOR.percent.
     */
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.percent(builder, durability * scale);
        ToolStats.ARMOR.percent(builder, armor * scale);
        ToolStatsRegister.ARMOR_STRENGTH.percent(builder, armorStrength * scale);
        ToolStats.ARMOR_TOUGHNESS.percent(builder, armorToughness * scale);
    }
}
