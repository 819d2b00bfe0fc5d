/*
 * Describes per-slot frame stats for armor, with one stat type per armor slot and each record
 * carrying its own type. LOADABLE fills the type from the loading context and reads durability,
 * armor, strength, toughness and knockback resistance from data in constructor order. Builder
 * gathers per-slot durability and armor plus shared values, and build(slot) picks the entries and
 * the type by ArmorItem.Type ordinal. In apply, strength and toughness are percent boosts, while
 * durability, armor and knockback resistance go through Util.updateStat.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorBaseMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorLayerMaterialStats;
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
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;

/**
 * Per-slot frame stats for armor.
 */
public record FrameMaterialStats(MaterialStatType<?> getType, int durability, float armor, float armorStrength,
		float armorToughness, float knockbackResistance) implements IArmorBaseMaterialStats, IArmorLayerMaterialStats {

	/**
	 * Knockback resistance is read through FloatLoadable.PERCENT and defaults to 0 when the key is
	 * absent.
	 */
	private static final LoadableField<Float, FrameMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.PERCENT.defaultField
			("knockback_resistance", 0.0F, FrameMaterialStats::knockbackResistance);
	private static final RecordLoadable<FrameMaterialStats> LOADABLE = RecordLoadable.create
			(MaterialStatType.CONTEXT_KEY.requiredField(), DURABILITY_FIELD, ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS,
					KNOCKBACK_RESISTANCE, FrameMaterialStats::new);
	
	public static final MaterialStatType<FrameMaterialStats> HELMET = makeType("frame_of_helmet");
	public static final MaterialStatType<FrameMaterialStats> CHESTPLATE = makeType("frame_of_chestplate");
	public static final MaterialStatType<FrameMaterialStats> LEGGINGS = makeType("frame_of_leggings");
	public static final MaterialStatType<FrameMaterialStats> BOOTS = makeType("frame_of_boots");
	/**
	 * Order must follow ArmorItem.Type ordinals, since Builder.build picks the type with
	 * TYPES.get(slot.ordinal()).
	 */
	public static final List<MaterialStatType<FrameMaterialStats>> TYPES = List.of(
			HELMET, CHESTPLATE, LEGGINGS, BOOTS);

	@NotNull @Override
	public List<Component> getLocalizedInfo() {
		// Knockback resistance is shown as stored, and strength and toughness as colored percent
		// boosts, in the same order as getLocalizedDescriptions.
		return List.of(
				ToolStats.DURABILITY.formatValue(durability),
				ToolStats.ARMOR.formatValue(armor),
				IToolStat.formatColoredPercentBoost(ARMOR_STRENGTH_PREFIX, armorStrength),
				IToolStat.formatColoredPercentBoost(ARMOR_TOUGHNESS_PREFIX, armorToughness),
				ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance)
		);
	}
	
	@NotNull @Override
	public List<Component> getLocalizedDescriptions() {
		// A new list is built on each call, in the same order as getLocalizedInfo.
		return List.of(
				ToolStats.DURABILITY.getDescription(), ToolStats.ARMOR.getDescription(),
				ARMOR_STRENGTH_TOOLTIP, ARMOR_TOUGHNESS_TOOLTIP, ToolStats.KNOCKBACK_RESISTANCE.getDescription()
		);
	}
	
	@Override
	public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
		Util.updateStat(ToolStats.DURABILITY, builder, durability, scale);
		Util.updateStat(ToolStats.ARMOR, builder, armor, scale);
		// Strength and toughness are scaled before being added as percents: 0.1 at scale 0.5 adds
		// 0.05.
		ToolStatsRegister.ARMOR_STRENGTH.percent(builder, armorStrength * scale);
		ToolStats.ARMOR_TOUGHNESS.percent(builder, armorToughness * scale);
		Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
	}
	
	private static MaterialStatType<FrameMaterialStats> makeType(String name) {
		// A slot with no data gets durability 1 and all other stats 0, tagged with that slot's
		// type.
		return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name),
				type -> new FrameMaterialStats(type, 1, 0f, 0f, 0f, 0f), LOADABLE);
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static class Builder implements ArmorModuleBuilder<FrameMaterialStats> {
		/**
		 * Both arrays are indexed by ArmorItem.Type ordinal and hold 0 for any slot not yet set.
		 */
		private final int[] durability = new int[4];
		private final float[] armor = new float[4];
		private float armorStrength = 0;
		private float armorToughness = 0;
		private float knockbackResistance = 0;
		private Builder() {}
		
		public Builder durabilityFactor(float maxDamageFactor) {
			for (ArmorItem.Type slotType : ArmorItem.Type.values()) {
				int index = slotType.ordinal();
				// Fills every slot at once; the cast to int truncates, so 10 times 1.99 gives 19.
				this.durability[index] = (int) (MAX_DAMAGE_ARRAY[index] * maxDamageFactor);
			}
			return this;
		}
		
		/**
		 * Arguments are boots first, the reverse of ordinal order, so each is stored by its slot's
		 * ordinal.
		 */
		public Builder armor(float boots, float leggings, float chestplate, float helmet) {
			this.armor[ArmorItem.Type.BOOTS.ordinal()] = boots;
			this.armor[ArmorItem.Type.LEGGINGS.ordinal()] = leggings;
			this.armor[ArmorItem.Type.CHESTPLATE.ordinal()] = chestplate;
			this.armor[ArmorItem.Type.HELMET.ordinal()] = helmet;
			return this;
		}

		@Override @NotNull
		public FrameMaterialStats build(ArmorItem.Type slot) {
			// Shared strength, toughness and knockback values are copied into each slot's record
			// unchanged.
			int index = slot.ordinal();
			return new FrameMaterialStats(TYPES.get(index), this.durability[index], this.armor[index],
					this.armorStrength, this.armorToughness, this.knockbackResistance);
		}

		public Builder armorStrength(float armorStrength) {
			this.armorStrength = armorStrength;
			return this;
		}

		public Builder armorToughness(float armorToughness) {
			this.armorToughness = armorToughness;
			return this;
		}
		
		public Builder knockbackResistance(float knockbackResistance) {
			this.knockbackResistance = knockbackResistance;
			return this;
		}
	}
}
