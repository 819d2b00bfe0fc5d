/*
 * Per-slot stats for massive cast armor, held as flat values: durability, armor, armor strength,
 * toughness, pre-reduction, protection and knockback resistance. There are four stat types, one
 * each for helmet, chestplate, leggings and boots, and they all share one loadable. That loadable
 * takes the concrete type from the load context, so one record class serves every slot. A Builder
 * collects per-slot durability and armor along with shared values, then builds one record for each
 * ArmorItem.Type. On apply, each stat is handed with the scale to Util.updateStat.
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
 * The getType component also serves as the getType() accessor that the stat interface requires, so
 * each instance reports the slot type it was created or loaded for.
 */
public record MassiveCastMaterialStats(
        MaterialStatType<?> getType,
        int durability,
        float armor,
        float armorStrength,
        float armorToughness,
        float reduction,
        float protection,
        float knockbackResistance
) implements IArmorBaseMaterialStats, IArmorPlatingMaterialStats{


    /**
     * These three fields fall back to 0 when absent from the data. Reduction and knockback
     * resistance accept values from zero up, and protection is loaded as a percent.
     */
    private static final LoadableField<Float, MassiveCastMaterialStats> REDUCTION
            = FloatLoadable.FROM_ZERO.defaultField("reduction", 0f, MassiveCastMaterialStats::reduction);
    private static final LoadableField<Float, MassiveCastMaterialStats> PROTECTION
            = FloatLoadable.PERCENT.defaultField("protection", 0f, MassiveCastMaterialStats::protection);
    private static final LoadableField<Float, MassiveCastMaterialStats> KNOCKBACK_RESISTANCE
            = FloatLoadable.FROM_ZERO.defaultField("knockback_resistance", 0f, MassiveCastMaterialStats::knockbackResistance);

    /**
     * The context key comes first and fills getType from the type being loaded. The remaining
     * fields must stay in record-component order.
     */
    private static final RecordLoadable<MassiveCastMaterialStats> LOADABLE = RecordLoadable.create(
            MaterialStatType.CONTEXT_KEY.requiredField(),
            IRepairableMaterialStats.DURABILITY_FIELD,
            ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS,
            REDUCTION, PROTECTION,
            KNOCKBACK_RESISTANCE,
            MassiveCastMaterialStats::new
    );
    /**
     * The order matches the seven lines returned by getLocalizedInfo.
     */
    @SuppressWarnings("deprecation")
    private static final List<Component> DESCRIPTION = List.of(
            ToolStats.DURABILITY.getDescription(),
            ToolStats.ARMOR.getDescription(), ToolStatsRegister.ARMOR_STRENGTH.getDescription(),
            ToolStats.ARMOR_TOUGHNESS.getDescription(), ToolStatsRegister.PRE_REDUCTION.getDescription(), ToolStatsRegister.PROTECTION.getDescription(),
            ToolStats.KNOCKBACK_RESISTANCE.getDescription()
    );

    public static final MaterialStatType<MassiveCastMaterialStats> HELMET = makeType("massive_cast_helmet");
    public static final MaterialStatType<MassiveCastMaterialStats> CHESTPLATE = makeType("massive_cast_chestplate");
    public static final MaterialStatType<MassiveCastMaterialStats> LEGGINGS = makeType("massive_cast_leggings");
    public static final MaterialStatType<MassiveCastMaterialStats> BOOTS = makeType("massive_cast_boots");

    /**
     * The list order is HELMET, CHESTPLATE, LEGGINGS, BOOTS, which is the ArmorItem.Type ordinal
     * order, so Builder.build can pick a type with TYPES.get(slot.ordinal()).
     */
    public static final List<MaterialStatType<MassiveCastMaterialStats>> TYPES = List.of(HELMET, CHESTPLATE, LEGGINGS, BOOTS);

    @Override
    @NotNull
    public List<Component> getLocalizedInfo() {
        // Knockback resistance is shown multiplied by 10, so a stored 0.1 is displayed as 1.
        return List.of(
                ToolStats.DURABILITY.formatValue(durability),
                ToolStats.ARMOR.formatValue(armor),
                ToolStatsRegister.ARMOR_STRENGTH.formatValue(armorStrength),
                ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
                ToolStatsRegister.PRE_REDUCTION.formatValue(reduction),
                ToolStatsRegister.PROTECTION.percentValue(protection),
                ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockbackResistance * 10f)
        );
    }

    @Override
    @NotNull
    public List<Component> getLocalizedDescriptions() {
        return DESCRIPTION;
    }

    /**
     * Every stat goes through the same helper with the same scale. Durability is an int and is
     * widened to float for the call.
     */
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
     * Each default instance has durability 1 and every other stat at 0, with the new type as its
     * own getType.
     */
    private static MaterialStatType<MassiveCastMaterialStats> makeType(String name) {
        return new MaterialStatType<>(new MaterialStatsId("tconarmorex", name),
                type -> new MassiveCastMaterialStats(type, 1,0,0,0, 0,0,0),
                LOADABLE
        );
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Durability and armor are stored per slot in arrays indexed by ArmorItem.Type ordinal. All
     * other values are shared by every slot.
     */
    public static class Builder implements ArmorModuleBuilder<MassiveCastMaterialStats> {
        /**
         * This stays 0 for a slot unless durabilityFactor is called before build.
         */
        private final int[] durability = new int[4];
        private int shieldDurability = 0;

        private final float[] armor = new float[4];
        private float armorStrength = 0f;
        private float armorToughness = 0f;
        private float reduction = 0f;
        private float protection = 0f;
        private float knockbackResistance = 0f;

        private Builder() {}

        /**
         * Each slot's base from MAX_DAMAGE_ARRAY is multiplied by the factor and truncated to int.
         * Shield durability becomes factor times 18 only while it is still 0. For example, factor
         * 15 gives 270, unless shieldDurability was set first. Calling shieldDurability afterwards
         * replaces the value.
         */
        public Builder durabilityFactor(float maxDamageFactor) {
            for (ArmorItem.Type slotType : ArmorItem.Type.values()) {
                int index = slotType.ordinal();
                durability[index] = (int)(MAX_DAMAGE_ARRAY[index] * maxDamageFactor);
            }
            if (this.shieldDurability == 0) {
                this.shieldDurability = (int)(maxDamageFactor * 18f);
            }
            return this;
        }

        /**
         * The parameters run boots-first, the reverse of ordinal order, so each one is stored by
         * its own slot's ordinal rather than by position.
         */
        public Builder armor(float boots, float leggings, float chestplate, float helmet) {
            this.armor[ArmorItem.Type.BOOTS.ordinal()] = boots;
            this.armor[ArmorItem.Type.LEGGINGS.ordinal()] = leggings;
            this.armor[ArmorItem.Type.CHESTPLATE.ordinal()] = chestplate;
            this.armor[ArmorItem.Type.HELMET.ordinal()] = helmet;
            return this;
        }

        @NotNull
        public MassiveCastMaterialStats build(ArmorItem.Type slot) {
            // The slot's ordinal selects both the matching stat type and that slot's durability
            // and armor.
            int index = slot.ordinal();
            return new MassiveCastMaterialStats(TYPES.get(index), durability[index], armor[index], armorStrength, armorToughness, reduction, protection, knockbackResistance);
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
