/*
 * Describes per-slot cast stats for armor, with one stat type for each of helmet, chestplate,
 * leggings and boots. Every record carries its own type, so one LOADABLE fills that component from
 * the loading context and reads the remaining seven values from data. Builder collects per-slot
 * durability and armor plus values shared by all slots. build(slot) picks the slot's entries and
 * its type from TYPES by ArmorItem.Type ordinal. apply then adds each value to a
 * ModifierStatsBuilder through Util.updateStat with the caller's scale.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;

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
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;

/**
 * The casts for armor.
 * @param reduction Flat reduction of incoming damage.
 * @param protection Percentage protection bonus
 * @param knockbackResistance Knockback resistance of the material.
 */
public record CastMaterialStats(MaterialStatType<?> getType, int durability, float armor, float armorStrength,
		float armorToughness, float reduction, float protection, float knockbackResistance)
		implements IArmorBaseMaterialStats, IArmorPlatingMaterialStats {

	private static final LoadableField<Float, CastMaterialStats> REDUCTION = FloatLoadable.FROM_ZERO.defaultField
			("reduction", 0.0F, CastMaterialStats::reduction);
	private static final LoadableField<Float, CastMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField
			("protection", 0.0F, CastMaterialStats::protection);
	private static final LoadableField<Float, CastMaterialStats> KNOCKBACK_RESISTANCE = FloatLoadable.FROM_ZERO.defaultField
			("knockback_resistance", 0.0F, CastMaterialStats::knockbackResistance);
	/**
	 * The type is taken from the load context rather than a data key, and durability uses the
	 * repairable-stats field; the remaining entries must keep the record's component order.
	 */
	private static final RecordLoadable<CastMaterialStats> LOADABLE = RecordLoadable.create
			(MaterialStatType.CONTEXT_KEY.requiredField(), IRepairableMaterialStats.DURABILITY_FIELD, ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS, REDUCTION,
					PROTECTION, KNOCKBACK_RESISTANCE, CastMaterialStats::new);
	private static final List<Component> DESCRIPTION = List.of(
			ToolStats.DURABILITY.getDescription(), ToolStats.ARMOR.getDescription(), ToolStatsRegister.ARMOR_STRENGTH.getDescription(),
			ToolStats.ARMOR_TOUGHNESS.getDescription(), ToolStatsRegister.PRE_REDUCTION.getDescription(), ToolStatsRegister.PROTECTION.getDescription(),
			ToolStats.KNOCKBACK_RESISTANCE.getDescription());
	
	public static final MaterialStatType<CastMaterialStats> HELMET = makeType("cast_helmet");
	public static final MaterialStatType<CastMaterialStats> CHESTPLATE = makeType("cast_chestplate");
	public static final MaterialStatType<CastMaterialStats> LEGGINGS = makeType("cast_leggings");
	public static final MaterialStatType<CastMaterialStats> BOOTS = makeType("cast_boots");
	/**
	 * List order must follow ArmorItem.Type ordinals (helmet, chestplate, leggings, boots),
	 * because Builder.build looks the type up by the slot's ordinal.
	 */
	public static final List<MaterialStatType<CastMaterialStats>> TYPES = List.of(
			HELMET, CHESTPLATE, LEGGINGS, BOOTS);
	
	@NotNull @Override
	public List<Component> getLocalizedInfo() {
		// Knockback resistance is shown times ten, so a stored 0.1 displays as 1; apply uses the
		// stored value, not the displayed one.
		return List.of(
				ToolStats.DURABILITY.formatValue(durability),
				ToolStats.ARMOR.formatValue(armor),
				ToolStatsRegister.ARMOR_STRENGTH.formatValue(armorStrength),
				ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
				ToolStatsRegister.PRE_REDUCTION.formatValue(reduction),
				ToolStatsRegister.PROTECTION.percentValue(protection),
				ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance * 10.0f)
		);
	}
	
	@NotNull @Override
	public List<Component> getLocalizedDescriptions() {
		return DESCRIPTION;
	}
	
	@Override
	public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
		Util.updateStat(ToolStats.DURABILITY, builder, durability, scale);
		Util.updateStat(ToolStats.ARMOR, builder, armor, scale);
		Util.updateStat(ToolStatsRegister.ARMOR_STRENGTH, builder, armorStrength, scale);
		Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
		Util.updateStat(ToolStatsRegister.PRE_REDUCTION, builder, reduction, scale);
		Util.updateStat(ToolStatsRegister.PROTECTION, builder, protection, scale);
		Util.updateStat(ToolStats.KNOCKBACK_RESISTANCE, builder, knockbackResistance, scale);
	}
	
	/**
	 * Defaults for a slot with no data: durability 1 and every other stat 0, bound to this slot's
	 * own type.
	 */
	private static MaterialStatType<CastMaterialStats> makeType(String name) {
		return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name),
				type -> new CastMaterialStats(type, 1, 0f, 0f, 0f, 0f, 0f, 0f), LOADABLE);
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * Returns the type stored in the record, so stats built for the helmet report HELMET.
	 */
	@Override @NotNull
	public MaterialStatType<?> getType() {
		return getType;
	}
	
	/**
	 * Collects stats for all four slots in one place; durability and armor vary by slot, while the
	 * other values are shared by every slot.
	 */
	public static class Builder implements ArmorModuleBuilder<CastMaterialStats> {
		/**
		 * Indexed by ArmorItem.Type ordinal; a slot not set by durabilityFactor keeps 0.
		 */
		private final int[] durability = new int[4];
		private int shieldDurability = 0;
		private final float[] armor = new float[4];
		private float armorStrength = 0;
		private float armorToughness = 0;
		private float reduction = 0;
		private float protection = 0;
		private float knockbackResistance = 0;
		private Builder() {}
		
		public Builder durabilityFactor(float maxDamageFactor) {
			for (ArmorItem.Type slotType : ArmorItem.Type.values()) {
				int index = slotType.ordinal();
				// Truncates toward zero: an array entry of 10 with factor 2.55 gives 25.
				this.durability[index] = (int) (MAX_DAMAGE_ARRAY[index] * maxDamageFactor);
			}
			// Only fills the shield value when it is still 0, so a shieldDurability call made
			// before this one is kept, while a later call overwrites it.
			if (this.shieldDurability == 0) {
				this.shieldDurability = (int) (18 * maxDamageFactor);
			}
			return this;
		}
		
		/**
		 * Arguments run boots to helmet, the reverse of ordinal order, so each is stored by its
		 * slot's ordinal rather than by position.
		 */
		public Builder armor(float boots, float leggings, float chestplate, float helmet) {
			this.armor[ArmorItem.Type.BOOTS.ordinal()] = boots;
			this.armor[ArmorItem.Type.LEGGINGS.ordinal()] = leggings;
			this.armor[ArmorItem.Type.CHESTPLATE.ordinal()] = chestplate;
			this.armor[ArmorItem.Type.HELMET.ordinal()] = helmet;
			return this;
		}

		@Override @NotNull
		public CastMaterialStats build(ArmorItem.Type slot) {
			// The slot's ordinal selects both the per-slot values and the matching type from
			// TYPES; calling build before durabilityFactor or armor yields 0 for those values.
			int index = slot.ordinal();
			return new CastMaterialStats(TYPES.get(index), this.durability[index], this.armor[index], this.armorStrength, this.armorToughness, this.reduction, this.protection, this.knockbackResistance);
		}

		public Builder shieldDurability(int shieldDurability) {
			this.shieldDurability = shieldDurability;
			return this;
		}

		public Builder armorStrength(float armorStrength) {
			this.armorStrength = armorStrength;
			return this;
		}

		public Builder armorToughness(float armorToughness) {
			this.armorToughness = armorToughness;
			return this;
		}
		
		public Builder reduction(float reduction) {
			this.reduction = reduction;
			return this;
		}
		
		public Builder protection(float protection) {
			this.protection = protection;
			return this;
		}
		
		public Builder knockbackResistance(float knockbackResistance) {
			this.knockbackResistance = knockbackResistance;
			return this;
		}
	}
}
