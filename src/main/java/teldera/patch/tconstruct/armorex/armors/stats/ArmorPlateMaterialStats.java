/*
 * Holds one material's stats for the armor_plate stat type: the same five values as the mail stats
 * plus a flat damage reduction. LOADABLE reads the six fields into the record by constructor
 * order, and TYPE binds the ID to that loader and an all-zero default. getLocalizedInfo and
 * DESCRIPTION give matching tooltip lines. apply adds every value to a ModifierStatsBuilder,
 * scaled by the caller's factor.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorMailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorPlatingMaterialStats;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Value for plates.
 * @param reduction Flat reduction of incoming damage.
 * @param protection Percentage protection bonus
 */
public record ArmorPlateMaterialStats(float durability, float armor, float armorStrength, float armorToughness,
		float reduction, float protection) implements IArmorPlatingMaterialStats, IArmorMailleMaterialStats {

	/**
	 * Reduction is read with FROM_ZERO and defaults to 0 when absent; it is shown and applied as
	 * the PRE_REDUCTION stat.
	 */
	private static final LoadableField<Float, ArmorPlateMaterialStats> REDUCTION = FloatLoadable.FROM_ZERO.defaultField
			("reduction", 0.0F, ArmorPlateMaterialStats::reduction);
	private static final LoadableField<Float, ArmorPlateMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField
			("protection", 0.0F, ArmorPlateMaterialStats::protection);
	/**
	 * Values are passed to the constructor positionally, so REDUCTION must stay before PROTECTION
	 * to match the record's component order.
	 */
	private static final RecordLoadable<ArmorPlateMaterialStats> LOADABLE = RecordLoadable.create
			(DURABILITY, ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS, REDUCTION, PROTECTION, ArmorPlateMaterialStats::new);
	/**
	 * Order matches getLocalizedInfo line for line; adding a stat means adding it to both lists at
	 * the same position.
	 */
	private static final List<Component> DESCRIPTION = List.of(
			DURABILITY_TOOLTIP, ARMOR_TOOLTIP, ToolStatsRegister.ARMOR_STRENGTH.getDescription(), ToolStats.ARMOR_TOUGHNESS.getDescription(),
			ToolStatsRegister.PRE_REDUCTION.getDescription(), ToolStatsRegister.PROTECTION.getDescription()
	);
	
	public static final MaterialStatsId ID = new MaterialStatsId("tconarmorex", "armor_plate");
	public static final MaterialStatType<ArmorPlateMaterialStats> TYPE
			= new MaterialStatType<>(ID, new ArmorPlateMaterialStats(0, 0, 0, 0, 0, 0), LOADABLE);
	
	@Override @NotNull
	public MaterialStatType<?> getType() {
		return TYPE;
	}
	
	@Override @NotNull
	public List<Component> getLocalizedInfo() {
		// Protection is shown as a percent while reduction is shown as a plain value.
		return List.of(
				IToolStat.formatColoredPercentBoost(DURABILITY_PREFIX, durability),
				IToolStat.formatColoredPercentBoost(ARMOR_PREFIX, armor),
				ToolStatsRegister.ARMOR_STRENGTH.formatValue(armorStrength),
				ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
				ToolStatsRegister.PRE_REDUCTION.formatValue(reduction),
				ToolStatsRegister.PROTECTION.percentValue(protection)
		);
	}
	
	@Override @NotNull
	public List<Component> getLocalizedDescriptions() {
		return DESCRIPTION;
	}
	
	@Override
	public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
		// Durability and armor are percent boosts multiplied by scale first, so armor 0.1 at scale
		// 2 becomes 0.2; the other four go through Util.updateStat with the raw value and the
		// scale.
		ToolStats.DURABILITY.percent(builder, durability * scale);
		ToolStats.ARMOR.percent(builder, armor * scale);
		Util.updateStat(ToolStatsRegister.ARMOR_STRENGTH, builder, armorStrength, scale);
		Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
		Util.updateStat(ToolStatsRegister.PRE_REDUCTION, builder, reduction, scale);
		Util.updateStat(ToolStatsRegister.PROTECTION, builder, protection, scale);
	}
}
