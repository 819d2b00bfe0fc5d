/*
 * Material stats for armor plating: one record reused for five stat types (helmet, chestplate,
 * leggings, boots, shield) that differ only in their id. Each is loaded from JSON with durability,
 * armor, armor strength, toughness and an optional knockback resistance. Tooltips show these
 * through the matching tool stats' formatting, and apply adds them to a tool's stats with the
 * given scale. ARMOR, ARMOR_STRENGTH and ARMOR_TOUGHNESS are fields taken from the implemented
 * interfaces.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorBaseMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorPlatingMaterialStats;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Per-slot plating stats for armor (helmet, chestplate, leggings, boots, shield).
 * @param knockbackResistance Knockback resistance of the material.
 */
public record PlatingMaterialStats(MaterialStatType<?> getType, int durability, float armor, float armorStrength,
		float armorToughness, float knockbackResistance) implements IArmorBaseMaterialStats, IArmorPlatingMaterialStats {

	/**
	 * Optional in JSON with a default of 0; FROM_ZERO does not accept negative values.
	 */
	private static final LoadableField<Float, PlatingMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.FROM_ZERO.defaultField
			("knockback_resistance", 0.0F, PlatingMaterialStats::knockbackResistance);
	/**
	 * The field order must match the record's component order, because PlatingMaterialStats::new
	 * receives the fields by position: type, durability, armor, armor strength, toughness,
	 * knockback resistance.
	 */
	private static final RecordLoadable<PlatingMaterialStats> LOADABLE = RecordLoadable.create
			(MaterialStatType.CONTEXT_KEY.requiredField(), IRepairableMaterialStats.DURABILITY_FIELD, ARMOR, ARMOR_STRENGTH,
					ARMOR_TOUGHNESS, KNOCKBACK_RESISTANCE, PlatingMaterialStats::new);
	/**
	 * Built once, in the same order as getLocalizedInfo, so each description lines up with its
	 * value line.
	 */
	private static final List<Component> DESCRIPTION = List.of(
			ToolStats.DURABILITY.getDescription(), ToolStats.ARMOR.getDescription(), ToolStatsRegister.ARMOR_STRENGTH.getDescription(),
			ToolStats.ARMOR_TOUGHNESS.getDescription(), ToolStats.KNOCKBACK_RESISTANCE.getDescription());

	public static final MaterialStatType<PlatingMaterialStats> HELMET = makeType("plating_helmet");
	public static final MaterialStatType<PlatingMaterialStats> CHESTPLATE = makeType("plating_chestplate");
	public static final MaterialStatType<PlatingMaterialStats> LEGGINGS = makeType("plating_leggings");
	public static final MaterialStatType<PlatingMaterialStats> BOOTS = makeType("plating_boots");
	public static final MaterialStatType<PlatingMaterialStats> SHIELD = makeType("plating_shield");
	/** Indexed by {@code MaterialStatsID.slot}: helmet, chestplate, leggings, boots, shield. */
	public static final List<MaterialStatType<PlatingMaterialStats>> TYPES = List.of(
			HELMET, CHESTPLATE, LEGGINGS, BOOTS, SHIELD);

	@NotNull @Override
	public List<Component> getLocalizedInfo() {
		// Knockback resistance is multiplied by 10 for display only, so a stored 0.05 is formatted
		// as 0.5 while apply still uses 0.05. The other four values are formatted as stored.
		return List.of(
				ToolStats.DURABILITY.formatValue(durability),
				ToolStats.ARMOR.formatValue(armor),
				ToolStatsRegister.ARMOR_STRENGTH.formatValue(armorStrength),
				ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
				ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance * 10.0f)
		);
	}

	@NotNull @Override
	public List<Component> getLocalizedDescriptions() {
		return DESCRIPTION;
	}

	@Override
	public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
		// All five stats get the same scale. Knockback resistance is passed without the display
		// factor of 10 used in getLocalizedInfo.
		Util.updateStat(ToolStats.DURABILITY, builder, durability, scale);
		Util.updateStat(ToolStats.ARMOR, builder, armor, scale);
		Util.updateStat(ToolStatsRegister.ARMOR_STRENGTH, builder, armorStrength, scale);
		Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
		Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
	}

	/**
	 * Every slot type uses the tconarmorex namespace and the same LOADABLE. Its default instance
	 * has durability 1 and every other stat at 0.
	 */
	private static MaterialStatType<PlatingMaterialStats> makeType(String name) {
		return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name),
				type -> new PlatingMaterialStats(type, 1, 0f, 0f, 0f, 0f), LOADABLE);
	}
}
