/*
 * Holds per-material stat parameters for melee, ranged and armor parts and turns them into
 * Tinkers' Construct material stat JSON in two ways. toJson builds a complete "stats" object by
 * creating each listed stat record through the StatsBuilder and serializing it. toDefaultJson
 * instead writes the parameters once under DEFAULT_KEY plus an empty object per stat id;
 * processStats later reads that entry back, removes it, and has the Processor fill the matching
 * objects in place. Both paths take per-slot armor durability, armor values and scaled
 * reduction/protection from getArmorExtra. Instances come either from LOADER or from the chained
 * Builder, whose nested sub-builders each write one section into their parent.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.exception.BuilderException;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.json.TinkerLoadables;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;
import slimeknights.tconstruct.tools.stats.GripMaterialStats;
import slimeknights.tconstruct.tools.stats.HandleMaterialStats;
import slimeknights.tconstruct.tools.stats.HeadMaterialStats;
import slimeknights.tconstruct.tools.stats.LimbMaterialStats;

/**
 * Every section is nullable; each consumer checks only the sections its stat ids need. stats is
 * the list of ids that toJson and toDefaultJson emit, and it is never filled by LOADER.
 */
public record MaterialStatsData(@Nullable MaterialStatsData.Melee melee, @Nullable MaterialStatsData.Ranged ranged,
                                @Nullable MaterialStatsData.Armor armor, @Nullable MaterialStatsData.Factor factor,
                                @Nullable List<MaterialStatsID> stats) {
    /**
     * Key of the map entry that toDefaultJson writes and processStats consumes to carry the shared
     * parameters.
     */
    public static final ResourceLocation DEFAULT_KEY = TCAE.get("default");
    /**
     * Used whenever factor is null; its four values match the defaults in Factor.LOADER and
     * Factor.Builder.build.
     */
    public static final MaterialStatsData.Factor DEFAULT_FACTOR = new MaterialStatsData.Factor(0.5f, 0.4f, 1.5f, 1.6f);
    /**
     * Reads the JSON keys "tool", "ranged", "generic" and "factor" into the four sections. stats
     * is always set to null, so an instance loaded here makes toJson and toDefaultJson throw; it
     * is only usable through process.
     */
    public static RecordLoadable<MaterialStatsData> LOADER = RecordLoadable.create(
            MaterialStatsData.Melee.LOADER.nullableField("tool", MaterialStatsData::melee),
            MaterialStatsData.Ranged.LOADER.nullableField("ranged", MaterialStatsData::ranged),
            MaterialStatsData.Armor.LOADER.nullableField("generic", MaterialStatsData::armor),
            MaterialStatsData.Factor.LOADER.nullableField("factor", MaterialStatsData::factor),
            (melee, ranged, armor, factor) -> new MaterialStatsData(melee, ranged, armor, factor, null));

    /**
     * Turns the Unique armor numbers into per-slot arrays indexed by MaterialStatsID.slot, and
     * scales reduction and protection by the small and big factors. Returns null when armor.unique
     * is absent, which makes both builders skip every slot-based stat.
     */
    @Nullable
    private MaterialStatsData.ArmorExtra getArmorExtra() {
        // Callers must check armor first: getStatsBuilder does so, and getProcessor relies on
        // process having returned early for a null armor.
        if (this.armor == null) throw new RuntimeException(this.getClass() + " requires armor not null when calling getArmorExtra().");
        Factor f = factor == null ? DEFAULT_FACTOR : factor;
        Armor.Unique u = armor.unique;
        if (u == null) return null;

        float base = u.durabilityBase;
        // The first four slots scale ArmorModuleBuilder.MAX_DAMAGE_ARRAY by durabilityBase; the
        // fifth uses a fixed 22, so with the loader default base of 5 it becomes Math.round(22 *
        // 5) = 110.
        int[] durability = new int[]{
                Math.round(ArmorModuleBuilder.MAX_DAMAGE_ARRAY[0] * base),
                Math.round(ArmorModuleBuilder.MAX_DAMAGE_ARRAY[1] * base),
                Math.round(ArmorModuleBuilder.MAX_DAMAGE_ARRAY[2] * base),
                Math.round(ArmorModuleBuilder.MAX_DAMAGE_ARRAY[3] * base),
                Math.round(22f * base),
        };
        float rd = this.armor.reduction;
        float pt = this.armor.protection;
        // The fifth slot has armor 0, matching the fifth durability entry, so a slot index of 4
        // still resolves in both arrays.
        float[] armor = new float[]{
                u.helmet, u.chestplate, u.leggings, u.boots, 0
        };
        // With the default factor and reduction 2, protection 0.1, this gives small values 1.0 and
        // 0.04 and big values 3.0 and 0.16.
        return new MaterialStatsData.ArmorExtra(durability, armor,
                rd * f.smallReduction, pt * f.smallProtection,
                rd * f.bigReduction, pt * f.bigProtection);
    }

    /**
     * ae is computed once, outside the lambda, so each build call reuses the same arrays. It stays
     * null when either armor or armor.unique is null.
     */
    private MaterialStatsData.StatsBuilder getStatsBuilder() {
        MaterialStatsData.ArmorExtra ae = this.armor == null ? null : getArmorExtra();
        return (id) -> {
            try {
                if (ae != null) {
                    // slot indexes both the TYPES list of the stat class and the ae arrays. An
                    // out-of-range slot throws inside the try and is reported as a
                    // BuilderException.
                    int slot = id.slot;
                    // Groups that need slot data are handled only while ae exists; without it
                    // those ids reach the second switch and fall to its default, yielding null.
                    switch (id.group) {
                        case STATLESS -> {
                            return null;
                        }
                        case PLATING -> {
                            return new PlatingMaterialStats(PlatingMaterialStats.TYPES.get(slot), ae.durability[slot],
                                    ae.armor[slot], armor.strength, armor.toughness, armor.knockbackResistance);
                        }
                        case FRAME -> {
                            return new FrameMaterialStats(FrameMaterialStats.TYPES.get(slot), ae.durability[slot],
                                    ae.armor[slot], armor.multiplier.strength, armor.multiplier.toughness, armor.knockbackResistance);
                        }
                        case CAST -> {
                            return new CastMaterialStats(CastMaterialStats.TYPES.get(slot), ae.durability[slot],
                                    ae.armor[slot], armor.strength, armor.toughness, ae.smallReduction,
                                    ae.smallProtection, armor.knockbackResistance);
                        }
                        case MASSIVE_CAST -> {
                            return new MassiveCastMaterialStats(MassiveCastMaterialStats.TYPES.get(slot), ae.durability[slot],
                                    ae.armor[slot], armor.strength, armor.toughness,
                                    ae.bigReduction, ae.bigProtection, armor.knockbackResistance);
                        }
                        // In the NULL group only ARMOR_PLATE and ARMOR_MAIL are built here. Any
                        // other id of that group drops out of this switch and is resolved by the
                        // id switch below.
                        case NULL -> {
                            switch (id) {
                                // Uses the flat armor values and the multipliers only, so it needs
                                // no slot; it is still reached only when unique exists.
                                case ARMOR_PLATE -> {
                                    return new ArmorPlateMaterialStats(armor.multiplier.durability, armor.multiplier.armor, armor.strength,
                                            armor.toughness, armor.reduction, armor.protection);
                                }
                                case ARMOR_MAIL -> {
                                    return new ArmorMailMaterialStats(armor.multiplier.durability, armor.multiplier.armor, armor.strength,
                                            armor.toughness, armor.protection);
                                }
                            }
                        }
                    }
                }

                // Reached when ae is null, or when an id of the NULL group is not one of the two
                // armor ids. Each case dereferences only the section it reads, so a missing
                // section shows up as a NullPointerException.
                return switch (id) {
                    case MAILLE ->
                            new MailleMaterialStats(armor.multiplier.durability, armor.multiplier.armor, armor.multiplier.strength, armor.multiplier.toughness);
                    case HEAD -> new HeadMaterialStats(melee.durability, melee.miningSpeed, melee.tier, melee.meleeDamage);
                    case HANDLE -> new HandleMaterialStats(melee.multiplier.durability, melee.multiplier.miningSpeed,
                            melee.multiplier.meleeSpeed, melee.multiplier.meleeDamage);
                    case LIMB -> new LimbMaterialStats(ranged.durability, ranged.drawSpeed, ranged.velocity, ranged.accuracyAsLimb);
                    // GRIP reads both ranged and melee, so it needs both sections present.
                    case GRIP -> new GripMaterialStats(ranged.multiplier.durability, ranged.accuracyAsGrip, melee.meleeDamage);
                    default -> null;
                };
            } catch (Exception e) {
                // Wraps any failure, such as a null section or a bad slot, so the message names
                // the stat id that lacked data.
                throw new BuilderException(this.getClass() + " lacks the data " + id + " requires: " + e);
            }
        };
    }

    // 处理json(和构建json无关)
    private MaterialStatsData.Processor getProcessor() {
        // Unlike getStatsBuilder this calls getArmorExtra unguarded, so it must only run when
        // armor is non-null; process ensures that.
        ArmorExtra ae = getArmorExtra();
        return (id, json) -> {
            // With no unique data (ae null), only the MAILLE block at the end of this lambda fills
            // anything.
            if (ae != null) {
                switch (id.group) {
                    case STATLESS -> { return; }
                    // Arrow cases do not fall through, but after PLATING, FRAME, CAST and
                    // MASSIVE_CAST control continues past the switch to the per-slot durability
                    // and armor.
                    case PLATING -> {
                        Util.setIfAbsent(json, "toughness", this.armor.toughness);
                        Util.setIfAbsent(json, "armor_strength", this.armor.strength);
                        Util.setIfAbsent(json, "knockback_resistance", this.armor.knockbackResistance);
                    }
                    // FRAME takes strength and toughness from the multiplier, unlike PLATING,
                    // which uses the flat values.
                    case FRAME -> {
                        Util.setIfAbsent(json, "toughness", this.armor.multiplier.toughness);
                        Util.setIfAbsent(json, "armor_strength", this.armor.multiplier.strength);
                        Util.setIfAbsent(json, "knockback_resistance", this.armor.knockbackResistance);
                    }
                    case CAST -> {
                        Util.setIfAbsent(json, "toughness", this.armor.toughness);
                        Util.setIfAbsent(json, "armor_strength", this.armor.strength);
                        Util.setIfAbsent(json, "reduction", ae.smallReduction);
                        Util.setIfAbsent(json, "protection", ae.smallProtection);
                        Util.setIfAbsent(json, "knockback_resistance", this.armor.knockbackResistance);
                    }
                    case MASSIVE_CAST -> {
                        Util.setIfAbsent(json, "toughness", this.armor.toughness);
                        Util.setIfAbsent(json, "armor_strength", this.armor.strength);
                        Util.setIfAbsent(json, "reduction", ae.bigReduction);
                        Util.setIfAbsent(json, "protection", ae.bigProtection);
                        Util.setIfAbsent(json, "knockback_resistance", this.armor.knockbackResistance);
                    }
                    case NULL -> {
                        switch (id) {
                            // The armor ids write only multiplier and flat values and return, so
                            // the slot block below never runs for them.
                            case ARMOR_PLATE -> {
                                Util.setIfAbsent(json, "durability", this.armor.multiplier.durability);
                                Util.setIfAbsent(json, "armor", this.armor.multiplier.armor);
                                Util.setIfAbsent(json, "armor_strength", this.armor.strength);
                                Util.setIfAbsent(json, "toughness", this.armor.toughness);
                                Util.setIfAbsent(json, "reduction", this.armor.reduction);
                                Util.setIfAbsent(json, "protection", this.armor.protection);
                                return;
                            }
                            case ARMOR_MAIL -> {
                                Util.setIfAbsent(json, "durability", this.armor.multiplier.durability);
                                Util.setIfAbsent(json, "armor", this.armor.multiplier.armor);
                                Util.setIfAbsent(json, "armor_strength", this.armor.strength);
                                Util.setIfAbsent(json, "toughness", this.armor.toughness);
                                Util.setIfAbsent(json, "protection", this.armor.protection);
                                return;
                            }
                            // An empty block leaves the switch so MAILLE reaches the slot check
                            // and then the MAILLE block below.
                            case MAILLE -> { }
                            // Any other id of the NULL group gets nothing.
                            default -> { return; }
                        }
                    }
                }
                // A negative slot marks an id without per-slot values; only ids with slot of zero
                // or more receive durability and armor.
                int slot = id.slot;
                if (slot >= 0) {
                    Util.setIfAbsent(json, "durability", ae.durability[slot]);
                    Util.setIfAbsent(json, "armor", ae.armor[slot]);
                }
            }

            // Runs whether or not ae exists, so MAILLE is filled from the multiplier in both
            // cases.
            if (id == MaterialStatsID.MAILLE) {
                Util.setIfAbsent(json, "durability", this.armor.multiplier.durability);
                Util.setIfAbsent(json, "armor", this.armor.multiplier.armor);
                Util.setIfAbsent(json, "armor_strength", this.armor.multiplier.strength);
                Util.setIfAbsent(json, "toughness", this.armor.multiplier.toughness);
            }
        };
    }

    // 处理所有 JsonObject
    public static Map<ResourceLocation, JsonObject> processStats(Map<ResourceLocation, JsonObject> src) {
        // Without a default entry the map is returned untouched.
        JsonObject def = src.get(DEFAULT_KEY);
        if (def == null) return src;

        // Deserializes before removal; the parsed data has a null stats list, so only process may
        // be called on it.
        MaterialStatsData defData = LOADER.deserialize(def);
        // Removes the default entry from the caller's map, so the returned map (the same object)
        // no longer holds it.
        src.remove(DEFAULT_KEY);
        return defData.process(src);
    }

    /**
     * Fills the matching JSON objects in place and returns the same map. It does nothing when the
     * armor section is absent.
     */
    public Map<ResourceLocation, JsonObject> process(Map<ResourceLocation, JsonObject> src) {
        if (this.armor == null) return src;

        MaterialStatsData.Processor p = getProcessor();

        for (Map.Entry<ResourceLocation, JsonObject> entry : src.entrySet()) {
            // Only entries whose key gives "tconarmorex" from m_135827_() are touched; all others
            // pass through unchanged.
            if (!"tconarmorex".equals(entry.getKey().m_135827_())) continue;
            // Keys whose m_135815_() maps to no known MaterialStatsID are skipped.
            MaterialStatsID id = MaterialStatsID.from(entry.getKey().m_135815_());
            if (id == null) continue;

            p.process(id, entry.getValue());
        }
        return src;
    }

    // 构建json(仅当 stats 不为 null 时可用)
    public JsonObject toJson() {
        // Builder-made data must set stats; data from LOADER cannot reach this point without
        // throwing.
        if (this.stats == null) throw new BuilderException(this.getClass() + " requires \"stats\" not null");
        MaterialStatsData.StatsBuilder builder = getStatsBuilder();

        JsonObject result = new JsonObject();

        JsonObject stats = new JsonObject();
        for (MaterialStatsID id : this.stats) {
            // Stat-less ids are written as empty objects without calling the builder, keeping
            // their key present in the output.
            if (id.group == MaterialStatsID.Group.STATLESS) {
                stats.add(id.id.toString(), new JsonObject());
                continue;
            }

            // A null record means the data cannot produce this id (for example a slot-based stat
            // without unique data), so the key is left out entirely.
            IMaterialStats record = builder.build(id);
            if (record == null) continue;

            // Serializes with the loadable of the record's own stat type, so the JSON shape
            // follows whatever class the builder produced.
            stats.add(id.id.toString(), record.getType().getLoadable().serialize(record));
        }
        // 如果有 plating, 那么做一份备份, 以 tconstruct:~ 命名
        for (MaterialStatsID id : this.stats) {
            // Runs after the first loop, so it copies the serialized objects already in stats.
            if (id.group != MaterialStatsID.Group.PLATING) continue;
            String tcKey = "tconstruct:"+id.id.m_135815_();
            // Never overwrites an existing tconstruct key, and skips plating ids whose record was
            // not built.
            if (stats.has(tcKey) || !stats.has(id.id.toString())) continue;
            // deepCopy keeps the two entries independent, so later changes to one do not show up
            // in the other.
            stats.add(tcKey, stats.get(id.id.toString()).deepCopy());
        }
        result.add("stats", stats);

        return result;
    }

    // 构建一个包含全部对象的 json
    public JsonObject toDefaultJson() {
        // Same precondition as toJson: stats names the empty entries to write.
        if (this.stats == null) throw new BuilderException(this.getClass() + " requires \"stats\" not null");

        JsonObject stats = new JsonObject();
        // LOADER does not write stats, so the default entry holds only the four sections;
        // processStats reads it back with the same LOADER.
        stats.add(DEFAULT_KEY.toString(), LOADER.serialize(this).getAsJsonObject());
        // Each id gets an empty object for process to fill later; a duplicate id in the list
        // simply rewrites the same key.
        for (MaterialStatsID id : this.stats) stats.add(id.id.toString(), new JsonObject());

        JsonObject result = new JsonObject();
        result.add("stats", stats);
        return result;
    }

    public static MaterialStatsData.Builder builder() {
        return new MaterialStatsData.Builder();
    }

    /**
     * Each section setter may run once: it throws a BuilderException once that section has been
     * assigned. Sub-builders assign the section in their build method and return this parent for
     * chaining.
     */
    public static class Builder {
        private MaterialStatsData.Melee melee;
        private MaterialStatsData.Ranged ranged;
        private MaterialStatsData.Armor armor;
        private MaterialStatsData.Factor factor;
        private List<MaterialStatsID> stats;

        private Builder() {}

        /**
         * The check sees the section only after a sub-builder's build has stored it, not while a
         * sub-builder is still open.
         */
        public MaterialStatsData.Melee.Builder melee() {
            if (melee != null) throw new BuilderException("Reinitialized " + melee.getClass());
            return MaterialStatsData.Melee.builder(this);
        }
        public MaterialStatsData.Ranged.Builder ranged() {
            if (ranged != null) throw new BuilderException("Reinitialized " + ranged.getClass());
            return MaterialStatsData.Ranged.builder(this);
        }
        public MaterialStatsData.Armor.Builder armor() {
            if (armor != null) throw new BuilderException("Reinitialized " + armor.getClass());
            return MaterialStatsData.Armor.builder(this);
        }
        public MaterialStatsData.Factor.Builder factor() {
            if (factor != null) throw new BuilderException("Reinitialized " + factor.getClass());
            return MaterialStatsData.Factor.builder(this);
        }
        /**
         * Stores the list as passed; build uses it directly.
         */
        public MaterialStatsData.Builder stats(List<MaterialStatsID> stats) {
            if (this.stats != null) throw new BuilderException("Reinitialized stats in " + getClass());
            this.stats = stats;
            return this;
        }

        /**
         * Sections never configured stay null, and consumers treat them as absent.
         */
        public MaterialStatsData build() {
            return new MaterialStatsData(melee, ranged, armor, factor, stats);
        }
    }

    /**
     * Stats for tool heads and handles: the flat values feed HeadMaterialStats and the multiplier
     * feeds HandleMaterialStats.
     */
    public record Melee(int durability, float meleeDamage, float miningSpeed, Tier tier, Multiplier multiplier) {
        public static final Multiplier DEFAULT_MULTIPLIER = new Multiplier(0f, 0f, 0f, 0f);
        /**
         * durability is required and at least one; the other fields fall back to zero, Tiers.WOOD
         * or DEFAULT_MULTIPLIER.
         */
        public static final RecordLoadable<MaterialStatsData.Melee> LOADER = RecordLoadable.create(
                IntLoadable.FROM_ONE.requiredField("durability", MaterialStatsData.Melee::durability),
                FloatLoadable.FROM_ZERO.defaultField("melee_damage", 0f, MaterialStatsData.Melee::meleeDamage),
                FloatLoadable.FROM_ZERO.defaultField("mining_speed", 0f, MaterialStatsData.Melee::miningSpeed),
                TinkerLoadables.TIER.defaultField("mining_tier", Tiers.WOOD, true, MaterialStatsData.Melee::tier),
                MaterialStatsData.Melee.Multiplier.LOADER.defaultField("multiplier", DEFAULT_MULTIPLIER, MaterialStatsData.Melee::multiplier),
                MaterialStatsData.Melee::new);

        public record Multiplier(float durability, float meleeDamage, float meleeSpeed, float miningSpeed) {
            public static final RecordLoadable<MaterialStatsData.Melee.Multiplier> LOADER = RecordLoadable.create(
                    FloatLoadable.ANY.defaultField("durability", 0f, MaterialStatsData.Melee.Multiplier::durability),
                    FloatLoadable.ANY.defaultField("melee_damage", 0f, MaterialStatsData.Melee.Multiplier::meleeDamage),
                    FloatLoadable.ANY.defaultField("melee_speed", 0f, MaterialStatsData.Melee.Multiplier::meleeSpeed),
                    FloatLoadable.ANY.defaultField("mining_speed", 0f, MaterialStatsData.Melee.Multiplier::miningSpeed),
                    MaterialStatsData.Melee.Multiplier::new);
        }

        private static MaterialStatsData.Melee.Builder builder(MaterialStatsData.Builder parent) {
            return new MaterialStatsData.Melee.Builder(parent);
        }

        /**
         * Collects an optional multiplier, then build writes a Melee into the parent and returns
         * it.
         */
        public static class Builder {
            private final MaterialStatsData.Builder parent;
            private MaterialStatsData.Melee.Multiplier multiplier;

            private Builder(MaterialStatsData.Builder parent) {
                this.parent = parent;
            }

            public MaterialStatsData.Melee.Builder multiplier(@Nullable Float durability,
                                                              @Nullable Float meleeDamage,
                                                              @Nullable Float meleeSpeed,
                                                              @Nullable Float miningSpeed) {
                if (multiplier != null) throw new BuilderException("Reinitialized " + multiplier.getClass());
                this.multiplier = new MaterialStatsData.Melee.Multiplier(
                        durability == null ? 0f:durability, meleeDamage == null ? 0f:meleeDamage,
                        meleeSpeed == null ? 0f:meleeSpeed, miningSpeed == null ? 0f:miningSpeed);
                return this;
            }
            /**
             * Each null argument becomes zero, Tiers.WOOD, or DEFAULT_MULTIPLIER when multiplier
             * was never called.
             */
            public MaterialStatsData.Builder build(@Nullable Integer durability,
                                                   @Nullable Float meleeDamage,
                                                   @Nullable Float miningSpeed,
                                                   @Nullable Tier tier) {
                parent.melee = new MaterialStatsData.Melee(durability == null ? 0:durability,
                        meleeDamage == null ? 0f:meleeDamage, miningSpeed == null ? 0f:miningSpeed,
                        tier == null ? Tiers.WOOD:tier, multiplier == null ? DEFAULT_MULTIPLIER:multiplier);
                return parent;
            }
        }
    }

    /**
     * Stats for bow limbs and grips: the limb uses the flat values and accuracyAsLimb, the grip
     * uses the durability multiplier and accuracyAsGrip.
     */
    public record Ranged(int durability, float drawSpeed, float velocity, float accuracyAsGrip, float accuracyAsLimb,
                         Multiplier multiplier) {
        public static final MaterialStatsData.Ranged.Multiplier DEFAULT_MULTIPLIER = new Multiplier(0f);
        /**
         * durability is required and at least one; every other field defaults to zero.
         */
        public static final RecordLoadable<MaterialStatsData.Ranged> LOADER = RecordLoadable.create(
                IntLoadable.FROM_ONE.requiredField("durability", MaterialStatsData.Ranged::durability),
                FloatLoadable.ANY.defaultField("draw_speed", 0f, MaterialStatsData.Ranged::drawSpeed),
                FloatLoadable.ANY.defaultField("velocity", 0f, MaterialStatsData.Ranged::velocity),
                FloatLoadable.ANY.defaultField("grip_accuracy", 0f, MaterialStatsData.Ranged::accuracyAsGrip),
                FloatLoadable.ANY.defaultField("limb_accuracy", 0f, MaterialStatsData.Ranged::accuracyAsLimb),
                MaterialStatsData.Ranged.Multiplier.LOADER.defaultField("multiplier", DEFAULT_MULTIPLIER, MaterialStatsData.Ranged::multiplier),
                MaterialStatsData.Ranged::new);

        public record Multiplier(float durability) {
            public static final RecordLoadable<MaterialStatsData.Ranged.Multiplier> LOADER = RecordLoadable.create(
                    FloatLoadable.ANY.defaultField("durability", 0f, MaterialStatsData.Ranged.Multiplier::durability),
                    MaterialStatsData.Ranged.Multiplier::new);
        }

        private static MaterialStatsData.Ranged.Builder builder(MaterialStatsData.Builder parent) {
            return new MaterialStatsData.Ranged.Builder(parent);
        }

        public static class Builder {
            private final MaterialStatsData.Builder parent;
            private MaterialStatsData.Ranged.Multiplier multiplier;

            private Builder(MaterialStatsData.Builder parent) {
                this.parent = parent;
            }

            public MaterialStatsData.Ranged.Builder multiplier(@Nullable Float durability) {
                if (multiplier != null) throw new BuilderException("Reinitialized " + multiplier.getClass());
                this.multiplier = new MaterialStatsData.Ranged.Multiplier(
                        durability == null ? 0f : durability);
                return this;
            }

            /**
             * Null arguments become zero, and a missing multiplier becomes DEFAULT_MULTIPLIER.
             */
            public MaterialStatsData.Builder build(@Nullable Integer durability,
                                                   @Nullable Float drawSpeed,
                                                   @Nullable Float velocity,
                                                   @Nullable Float accuracyAsGrip,
                                                   @Nullable Float accuracyAsLimb) {
                parent.ranged = new MaterialStatsData.Ranged(
                        durability == null ? 0 : durability,
                        drawSpeed == null ? 0f : drawSpeed,
                        velocity == null ? 0f : velocity,
                        accuracyAsGrip == null ? 0f : accuracyAsGrip,
                        accuracyAsLimb == null ? 0f : accuracyAsLimb,
                        multiplier == null ? DEFAULT_MULTIPLIER : multiplier);
                return parent;
            }
        }
    }

    /**
     * Flat values feed plating, cast and the armor-plate and armor-mail stats. unique supplies
     * per-slot numbers for getArmorExtra, and multiplier feeds frame, maille and the armor-plate
     * and armor-mail stats.
     */
    public record Armor(@Nullable Unique unique, float strength, float toughness,
                        float reduction, float protection, float knockbackResistance,
                        Multiplier multiplier) {
        public static final MaterialStatsData.Armor.Multiplier DEFAULT_MULTIPLIER = new Multiplier(0f, 0f, 0f, 0f);
        /**
         * Unique is read from the nested "armor" key and stays null when absent. protection and
         * knockback_resistance use the percent range, the others must be non-negative.
         */
        public static final RecordLoadable<MaterialStatsData.Armor> LOADER = RecordLoadable.create(
                MaterialStatsData.Armor.Unique.LOADER.nullableField("armor", MaterialStatsData.Armor::unique),
                FloatLoadable.FROM_ZERO.defaultField("strength", 0f, MaterialStatsData.Armor::strength),
                FloatLoadable.FROM_ZERO.defaultField("toughness", 0f, MaterialStatsData.Armor::toughness),
                FloatLoadable.FROM_ZERO.defaultField("reduction", 0f, MaterialStatsData.Armor::reduction),
                FloatLoadable.PERCENT.defaultField("protection", 0f, MaterialStatsData.Armor::protection),
                FloatLoadable.PERCENT.defaultField("knockback_resistance", 0f, MaterialStatsData.Armor::knockbackResistance),
                MaterialStatsData.Armor.Multiplier.LOADER.defaultField("multiplier", DEFAULT_MULTIPLIER, MaterialStatsData.Armor::multiplier),
                MaterialStatsData.Armor::new);

        /**
         * durabilityBase scales the durability of all five slots; helmet through boots are the
         * armor values of the first four slots.
         */
        public record Unique(float durabilityBase, float helmet,
                             float chestplate, float leggings, float boots) {
            /**
             * durabilityBase has a floor of 0.1 and defaults to 5 when the key is missing.
             */
            public static final RecordLoadable<MaterialStatsData.Armor.Unique> LOADER = RecordLoadable.create(
                    FloatLoadable.min(0.1F).defaultField("durabilty_base", 5f, MaterialStatsData.Armor.Unique::durabilityBase),
                    FloatLoadable.FROM_ZERO.defaultField("helmet", 0f, MaterialStatsData.Armor.Unique::helmet),
                    FloatLoadable.FROM_ZERO.defaultField("chestplate", 0f, MaterialStatsData.Armor.Unique::chestplate),
                    FloatLoadable.FROM_ZERO.defaultField("leggings", 0f, MaterialStatsData.Armor.Unique::leggings),
                    FloatLoadable.FROM_ZERO.defaultField("boots", 0f, MaterialStatsData.Armor.Unique::boots),
                    MaterialStatsData.Armor.Unique::new);
        }

        public record Multiplier(float durability, float armor,
                                 float strength, float toughness) {
            public static final RecordLoadable<MaterialStatsData.Armor.Multiplier> LOADER = RecordLoadable.create(
                    FloatLoadable.ANY.defaultField("durability", 0f, MaterialStatsData.Armor.Multiplier::durability),
                    FloatLoadable.ANY.defaultField("armor", 0f, MaterialStatsData.Armor.Multiplier::armor),
                    FloatLoadable.ANY.defaultField("strength", 0f, MaterialStatsData.Armor.Multiplier::strength),
                    FloatLoadable.ANY.defaultField("toughness", 0f, MaterialStatsData.Armor.Multiplier::toughness),
                    MaterialStatsData.Armor.Multiplier::new);
        }

        private static MaterialStatsData.Armor.Builder builder(MaterialStatsData.Builder parent) {
            return new MaterialStatsData.Armor.Builder(parent);
        }

        public static class Builder {
            private final MaterialStatsData.Builder parent;
            private MaterialStatsData.Armor.Unique unique;
            private MaterialStatsData.Armor.Multiplier multiplier;

            private Builder(MaterialStatsData.Builder parent) {
                this.parent = parent;
            }

            /**
             * Values are stored as given, with no range checks like the loader's.
             */
            public MaterialStatsData.Armor.Builder unique(float durabilityBase, float helmet,
                                                          float chestplate, float leggings, float boots) {
                if (unique != null) throw new BuilderException("Reinitialized " + unique.getClass());
                this.unique = new MaterialStatsData.Armor.Unique(durabilityBase, helmet, chestplate, leggings, boots);
                return this;
            }
            public MaterialStatsData.Armor.Builder multiplier(@Nullable Float durability, @Nullable Float armor,
                                                              @Nullable Float strength, @Nullable Float toughness) {
                if (multiplier != null) throw new BuilderException("Reinitialized " + multiplier.getClass());
                this.multiplier = new MaterialStatsData.Armor.Multiplier(
                        durability == null ? 0f : durability,
                        armor == null ? 0f : armor,
                        strength == null ? 0f : strength,
                        toughness == null ? 0f : toughness);
                return this;
            }

            /**
             * Builds armor without unique data and with zero flat values. getArmorExtra then
             * returns null, so of the armor stats only MAILLE is produced or filled. It requires
             * multiplier to be set first.
             */
            public MaterialStatsData.Builder buildSoftOnly() {
                if (multiplier == null) throw new BuilderException("meaningless build as " + MaterialStatsData.Armor.class);
                parent.armor = new MaterialStatsData.Armor(null,
                                0f, 0f, 0f, 0f, 0f, this.multiplier);
                return parent;
            }
            /**
             * unique stays null if unique() was never called, which disables every slot-based
             * stat. Null arguments become zero.
             */
            public MaterialStatsData.Builder build(@Nullable Float strength,@Nullable Float toughness,
                                                   @Nullable Float reduction, @Nullable Float protection,
                                                   @Nullable Float knockbackResistance) {
                parent.armor = new MaterialStatsData.Armor(unique,
                        strength == null ? 0f : strength,
                        toughness == null ? 0f : toughness,
                        reduction == null ? 0f : reduction,
                        protection == null ? 0f : protection,
                        knockbackResistance == null ? 0f : knockbackResistance,
                        multiplier == null ? DEFAULT_MULTIPLIER : multiplier);
                return parent;
            }
        }
    }

    /**
     * Scales the flat reduction and protection for the CAST stat (small) and the MASSIVE_CAST stat
     * (big).
     */
    public record Factor(float smallReduction, float smallProtection,
                         float bigReduction, float bigProtection) {
        /**
         * Every factor must be non-negative; the defaults match DEFAULT_FACTOR.
         */
        public static final RecordLoadable<MaterialStatsData.Factor> LOADER = RecordLoadable.create(
                FloatLoadable.FROM_ZERO.defaultField("small_reduction", 0.5f,
                        MaterialStatsData.Factor::smallReduction),
                FloatLoadable.FROM_ZERO.defaultField("small_protection", 0.4f,
                        MaterialStatsData.Factor::smallProtection),
                FloatLoadable.FROM_ZERO.defaultField("big_reduction", 1.5f,
                        MaterialStatsData.Factor::bigReduction),
                FloatLoadable.FROM_ZERO.defaultField("big_protection", 1.6f,
                        MaterialStatsData.Factor::bigProtection),
                MaterialStatsData.Factor::new);

        private static MaterialStatsData.Factor.Builder builder(MaterialStatsData.Builder parent) {
            return new MaterialStatsData.Factor.Builder(parent);
        }

        /**
         * Holds no values of its own: each overload forwards to the four-argument build, passing
         * null for the factors it omits.
         */
        public static class Builder {
            private final MaterialStatsData.Builder parent;

            private Builder(MaterialStatsData.Builder parent) {
                this.parent = parent;
            }

            public MaterialStatsData.Builder build(@Nullable Float smallReduction) {
                return build(smallReduction, null, null, null);
            }
            public MaterialStatsData.Builder build(@Nullable Float smallReduction, @Nullable Float smallProtection) {
                return build(smallReduction, smallProtection, null, null);
            }
            public MaterialStatsData.Builder build(@Nullable Float smallReduction, @Nullable Float smallProtection,
                                                   @Nullable Float bigReduction) {
                return build(smallReduction, smallProtection, bigReduction, null);
            }
            public MaterialStatsData.Builder build(@Nullable Float smallReduction, @Nullable Float smallProtection,
                                                   @Nullable Float bigReduction, @Nullable Float bigProtection) {
                // Null arguments take the same defaults as the loader, so build(0.6f) yields
                // factors 0.6, 0.4, 1.5 and 1.6.
                parent.factor = new MaterialStatsData.Factor(smallReduction == null ? 0.5f : smallReduction,
                        smallProtection == null ? 0.4f : smallProtection,
                        bigReduction == null ? 1.5f : bigReduction,
                        bigProtection == null ? 1.6f : bigProtection);
                return parent;
            }
        }
    }

    /**
     * Per-instance derived armor data. Both arrays have five entries indexed by slot, and the four
     * factor-scaled values serve the cast stats.
     */
    private record ArmorExtra(int[] durability, float[] armor,
                              float smallReduction, float smallProtection,
                              float bigReduction, float bigProtection) {}

    /**
     * Creates the stat record for one id, or returns null when that id yields nothing from the
     * present data.
     */
    private interface StatsBuilder {
        @Nullable
        IMaterialStats build(MaterialStatsID id);
    }

    /**
     * Fills one stat's JSON object in place from the shared parameters.
     */
    private interface Processor {
        void process(MaterialStatsID id, JsonObject json);
    }
}
