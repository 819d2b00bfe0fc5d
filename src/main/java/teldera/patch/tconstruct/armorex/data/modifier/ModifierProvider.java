/*
 * Generates the JSON definition files for this mod's armor and tool modifiers while the data
 * generator runs. The overridden DataProvider entry point builds each modifier from module
 * objects, most made by builder classes and a few written as raw stat JSON. It passes them to the
 * writeModifier overloads, which fill in a default priority and tooltip display and assemble the
 * root object. writeJson then pretty-prints that object, resolves the file under the pack output
 * folder and hands the bytes with their SHA-1 hash to the cached output. Every write runs
 * synchronously inside the entry point, so the future it returns is already complete.
 */
package teldera.patch.tconstruct.armorex.data.modifier;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.armors.modules.AreaEffectModule;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAbsorptionCapModule;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAttributesModule;
import teldera.patch.tconstruct.armorex.armors.modules.AttachModifierModule;
import teldera.patch.tconstruct.armorex.armors.modules.CarrierModule;
import teldera.patch.tconstruct.armorex.armors.modules.ConditionalArmorStatModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageLimitModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageToPersistentModule;
import teldera.patch.tconstruct.armorex.armors.modules.ExtraSlotModule;
import teldera.patch.tconstruct.armorex.armors.modules.ParameterProviderModule;
import teldera.patch.tconstruct.armorex.armors.modules.PersistentArmorStatModule;
import teldera.patch.tconstruct.armorex.armors.modules.PersistentTickModule;
import teldera.patch.tconstruct.armorex.armors.modules.PriorityToolDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.RegenerateModule;
import teldera.patch.tconstruct.armorex.armors.modules.ShareDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.StatCapacityBarModule;
import teldera.patch.tconstruct.armorex.armors.modules.ToolDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.VisibleBarModule;
import teldera.patch.tconstruct.armorex.fork.modules.PersistentStatModule;
import teldera.patch.tconstruct.armorex.fork.modules.PersistentTooltipModule;
import teldera.patch.tconstruct.armorex.fork.modules.melee.MeleeHitToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.melee.PersistentMeleeDamageModule;
import teldera.patch.tconstruct.armorex.fork.modules.mining.BlockBreakToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.mining.PersistentMiningSpeedModule;
import teldera.patch.tconstruct.armorex.fork.modules.ranged.ProjectileHitToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.ranged.ProjectileLaunchedToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.ranged.SlingLaunchedToPersistentModule;
import teldera.patch.tconstruct.armorex.mechanism.carriage.AverageDamageArmor;
import teldera.patch.tconstruct.armorex.mechanism.carriage.AverageDamageCapacity;
import teldera.patch.tconstruct.armorex.mechanism.carriage.DamageCapacity;
import teldera.patch.tconstruct.armorex.mechanism.parameter.CapacityBarInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.DamageInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.MaterialCountInfo;
import teldera.patch.tconstruct.armorex.util.Comparator;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data provider holding only the pack output; every modifier is declared inline in the generate
 * method, so adding a modifier means adding one more writeModifier call there.
 */
public class ModifierProvider implements DataProvider {

    /**
     * Logs one line per generated file, using the same relative path that is written, so the log
     * can be checked against the output folder.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ModifierProvider");

    /**
     * Pretty printing keeps the generated files readable in diffs. With HTML escaping disabled,
     * characters such as '<', '>', '=' and '&' in ids or formula strings are written literally
     * instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Relative folder for every generated file: the id "plating" ends up at
     * data/tconarmorex/tinkering/modifiers/plating.json under the pack output root.
     */
    private static final String MODIFIER_OUTPUT = "data/tconarmorex/tinkering/modifiers";

    /**
     * Supplies the root folder that writeJson resolves MODIFIER_OUTPUT against; it is set once in
     * the constructor and never reassigned.
     */
    private final PackOutput output;

    public ModifierProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Builds a tool condition that wraps a mantle tag predicate under the "tool" key. For example,
     * condition("tconstruct:modifiable/melee") yields
     * {"tool":{"type":"mantle:tag","tag":"tconstruct:modifiable/melee"}}. The persistent-stack
     * modules use it to choose which tool family a module applies to.
     */
    private static JsonObject condition(String toolTag) {
        return JsonBuilder.object()
                .add("tool", JsonBuilder.object()
                        .add("type", "mantle:tag")
                        .add("tag", toolTag)
                        .end()
                        .get())
                .end()
                .get();
    }

    /**
     * Builds a bare mantle tag predicate, {"type":"mantle:tag","tag":tag}, without the "tool"
     * wrapper that condition adds; the defense and recurrence modules pass it as their damage
     * predicate.
     */
    private static JsonObject predicate(String tag) {
        return JsonBuilder.object()
                .add("type", "mantle:tag")
                .add("tag", tag)
                .end()
                .get();
    }

    private static JsonObject module(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Writes every modifier in sequence, then returns a future that is already complete. A failing
     * write throws out of this method rather than through the future, so later modifiers in the
     * list are not written. The parameter name "base" and the carrier names "pre" and "tool" are
     * local to each modifier: a module refers to a provider or carrier only by a matching name in
     * the same call.
     */
    @SuppressWarnings("checkstyle:MethodLength")
    @Override
    public @Nonnull CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        
        // Plating declares two DamageCapacity carriers on the same plating capacity id, "pre" and
        // "tool", each with its own formula. Each carrier is paired by name with a
        // PriorityToolDamageModule, at priority 3125 and 100. Both damage modules and the
        // protection bonus read the bar's "capacity" and "amount" values through the "base"
        // parameter. The capacity bar and the visible bar use the same colour so the two stay
        // matched.
        writeModifier(cache, "plating", 100, "tconstruct:no_levels",
                StatCapacityBarModule.builder().color("8A9A8C").get(),
                VisibleBarModule.builder().color("8A9A8C").get(),
                ParameterProviderModule.builder()
                        .name("base")
                        .provider(CapacityBarInfo.builder()
                                .id("tconarmorex:plating")
                                .expected("capacity", "amount").get())
                        .get(),
                CarrierModule.builder().name("pre")
                        .carriage(DamageCapacity.builder()
                                .id("tconarmorex:plating")
                                .formula("tconarmorex:plating/damage_capacity_pre")
                                .get())
                        .get(),
                CarrierModule.builder().name("tool")
                        .carriage(DamageCapacity.builder()
                                .id("tconarmorex:plating")
                                .formula("tconarmorex:plating/damage_capacity")
                                .get())
                        .get(),
                ArmorAttributesModule.builder()
                        .applier("tconarmorex:plating/stat_bonus")
                        .stat("protection")
                        .target("add")
                        .parameter("base")
                        .get(),
                PriorityToolDamageModule.builder()
                        .priority(3125)
                        .formula("tconarmorex:plating/pre_damage")
                        .parameter("base")
                        .carrier("pre")
                        .get(),
                PriorityToolDamageModule.builder()
                        .priority(100)
                        .formula("tconarmorex:plating/tool_damage")
                        .parameter("base")
                        .carrier("tool")
                        .get());

        // Like plating, but with a single "tool" carrier, the shared default tool-damage formula
        // and the "reduction" stat. The trailing raw stat_boost adds a flat 25 to the
        // crystal_lattice stat. That stat has the same id as the capacity bar the other modules
        // read.
        writeModifier(cache, "crystal_lattice", 125, "tconstruct:no_levels",
                StatCapacityBarModule.builder().color("C687BD").get(),
                VisibleBarModule.builder().color("C687BD").get(),
                ParameterProviderModule.builder()
                        .name("base")
                        .provider(CapacityBarInfo.builder().id("tconarmorex:crystal_lattice").expected("capacity", "amount").get())
                        .get(),
                CarrierModule.builder().name("tool")
                        .carriage(DamageCapacity.builder()
                                .id("tconarmorex:crystal_lattice")
                                .formula("tconarmorex:crystal_lattice/damage_capacity")
                                .get())
                        .get(),
                ArmorAttributesModule.builder()
                        .applier("tconarmorex:crystal_lattice/stat_bonus")
                        .stat("reduction")
                        .target("add")
                        .parameter("base")
                        .get(),
                PriorityToolDamageModule.builder()
                        .priority(125)
                        .formula("tconarmorex:default/tool_damage/formula")
                        .parameter("base")
                        .carrier("tool")
                        .get(),
                JsonBuilder.object()
                        .add("type", "tconstruct:stat_boost")
                        .add("stat", "tconarmorex:crystal_lattice")
                        .add("operation", "add")
                        .add("flat", 25f)
                        .end()
                        .get());

        // The melee, projectile and blast defense modifiers share one shape: a "reduction" add
        // gated by a tag predicate, a common stage with a level_add applier, an accumulator add,
        // then a loop stage with a level_max applier. Only the tag and the two value ranges
        // differ, and blast doubles both, to 0.5 and 1.
        writeModifier(cache, "melee_defense", "tconstruct:default",
                ConditionalArmorStatModule.builder()
                        .stat("reduction").target("add")
                        .predicate(predicate("tconstruct:protection/melee"))
                        .common().value(0f, 0.25f).applier("tconarmorex:default/generic/level_add").accumulator()
                        .applier("tconarmorex:default/generic/add").loop().value(0f, .75f)
                        .applier("tconarmorex:default/generic/level_max").get());

        writeModifier(cache, "projectile_defense", "tconstruct:default",
                ConditionalArmorStatModule.builder()
                        .stat("reduction").target("add")
                        .predicate(predicate("tconstruct:protection/projectile"))
                        .common().value(0f, 0.25f).applier("tconarmorex:default/generic/level_add").accumulator()
                        .applier("tconarmorex:default/generic/add").loop().value(0f, .75f)
                        .applier("tconarmorex:default/generic/level_max").get());

        writeModifier(cache, "blast_defense", "tconstruct:default",
                ConditionalArmorStatModule.builder()
                        .stat("reduction").target("add")
                        .predicate(predicate("tconstruct:protection/blast"))
                        .common().value(0f, 0.5f).applier("tconarmorex:default/generic/level_add").accumulator()
                        .applier("tconarmorex:default/generic/add").loop().value(0f, 1f)
                        .applier("tconarmorex:default/generic/level_max").get());

        // Unlike the three defenses above, this one has only the common stage, with no accumulator
        // or loop. It adds to "damage_block" rather than "reduction", and its predicate tag is
        // this mod's own physics tag.
        writeModifier(cache, "physics_defense", "tconstruct:default",
                ConditionalArmorStatModule.builder()
                        .stat("damage_block").target("add")
                        .predicate(predicate("tconarmorex:physics"))
                        .common().value(0f, .5f).applier("tconarmorex:default/generic/level_add").get());

        // Cushion and tanned each consist of a single ToolDamageModule with its own formula. They
        // use the overload without a priority, so their files carry no "priority" key.
        writeModifier(cache, "cushion", "tconstruct:no_levels",
                ToolDamageModule.builder()
                        .formula("tconarmorex:cushion/formula").get());

        writeModifier(cache, "tanned", "tconstruct:no_levels",
                ToolDamageModule.builder()
                        .formula("tconarmorex:tanned/formula").get());

        // Guarding reads the plating capacity bar through "base" but declares no bar modules of
        // its own, so it takes its values from the bar id that plating defines. The
        // ShareDamageModule keeps separate share-ratio and extra-protection formulas for its main,
        // loop and tooltip sections.
        writeModifier(cache, "guarding", 100, "tconstruct:no_levels",
                ParameterProviderModule.builder()
                        .name("base")
                        .provider(CapacityBarInfo.builder().id("tconarmorex:plating").expected("capacity", "amount").get())
                        .get(),
                ShareDamageModule.builder()
                        .healthGround(10)
                        .effectiveRange(16)
                        .shareRatio("tconarmorex:guarding/share_ratio_formula")
                        .extraProtection("tconarmorex:default/generic/remain_unchanged")
                        .parameter("base")
                        .loop().shareRatio("tconarmorex:guarding/loop/share_ratio_formula")
                                .extraProtection("tconarmorex:guarding/loop/extra_protection_formula")
                        .end()
                        .tooltip().shareRatio("tconarmorex:guarding/tooltip/share_ratio_formula")
                        .get());

        // Hardening regenerates into the plating id every 20 ticks and spends durability through
        // its own formula. The stat_copy copies durability into the plating stat at 0.15 per
        // level. The two durability stat_boosts carry modifier_level bounds of max 9 and min 10.
        // The first applies -0.1 per level and the second a flat -0.99999, both with
        // multiply_base.
        writeModifier(cache, "hardening", 100, "tconstruct:default",
                RegenerateModule.builder()
                        .modifierId("tconarmorex:plating")
                        .regeneration("tconarmorex:hardening/regenerate_formula")
                        .durabilityConsume("tconarmorex:hardening/dura_consume_formula")
                        .cooldown("tconarmorex:hardening/cooldown_formula")
                        .intervalTicks(20).get(),
                JsonBuilder.object()
                        .add("type", "tconstruct:stat_copy")
                        .add("source", "tconstruct:durability")
                        .add("target", "tconarmorex:plating")
                        .add("each_level", 0.15f)
                        .end()
                        .get(),
                JsonBuilder.object()
                        .add("type", "tconstruct:stat_boost")
                        .add("stat", "tconstruct:durability")
                        .add("operation", "multiply_base")
                        .add("each_level", -0.1f)
                        .object("modifier_level")
                            .add("max", 9)
                        .end()
                        .end()
                        .get(),
                JsonBuilder.object()
                        .add("type", "tconstruct:stat_boost")
                        .add("stat", "tconstruct:durability")
                        .add("operation", "multiply_base")
                        .add("flat", -0.99999f)
                        .object("modifier_level")
                            .add("min", 10)
                        .end()
                        .end()
                        .get());

        // Same regeneration pattern as hardening, but aimed at the crystal_lattice id and with no
        // durability-consume formula. Its stat_boost adds 25 to crystal_lattice per level, where
        // crystal_lattice itself adds a flat 25.
        writeModifier(cache, "crystalizing", 125, "tconstruct:default",
                RegenerateModule.builder()
                        .modifierId("tconarmorex:crystal_lattice")
                        .regeneration("tconarmorex:crystalizing/regenerate_formula")
                        .cooldown("tconarmorex:crystalizing/cooldown_formula")
                        .intervalTicks(20).get(),
                JsonBuilder.object()
                        .add("type", "tconstruct:stat_boost")
                        .add("stat", "tconarmorex:crystal_lattice")
                        .add("operation", "add")
                        .add("each_level", 25f)
                        .end()
                        .get());

        // The DamageLimitModule works in the "armor_absorbed" phase and is active only while its
        // condition formula is greater than 0. It reaches its carrier through the name "tool",
        // declared in the same list. That carrier holds two averaging carriages, one for armor
        // damage and one for the crystal_lattice capacity, and both use the same per-armor ratio
        // formula.
        writeModifier(cache, "crystal_solidity", 125, "tconstruct:no_levels",
                ParameterProviderModule.builder()
                        .name("base")
                        .provider(CapacityBarInfo.builder()
                                .id("tconarmorex:crystal_lattice")
                                .expected("capacity", "amount")
                                .get())
                        .get(),
                DamageLimitModule.builder()
                        .phase("armor_absorbed")
                        .cap("tconarmorex:crystal_solidity/cap_formula")
                        .activeCondition(ResourceLocation.parse("tconarmorex:crystal_solidity/condition_formula"), Comparator.GREATER_THAN, 0)
                        .parameter("base")
                        .carrier("tool")
                        .get(),
                CarrierModule.builder().name("tool")
                        .carriage(AverageDamageArmor.builder()
                                .direct(true)
                                .loop("tconarmorex:crystal_solidity/accumulator/armor_damage_formula")
                                .finalizer("tconarmorex:default/generic/remain_unchanged")
                                .perArmorRatio("tconarmorex:crystal_solidity/per_armor_ratio")
                                .get())
                        .carriage(AverageDamageCapacity.builder()
                                .id("tconarmorex:crystal_lattice")
                                .loop("tconarmorex:crystal_solidity/accumulator/overshield_damage_formula")
                                .finalizer("tconarmorex:default/generic/remain_unchanged")
                                .perArmorRatio("tconarmorex:crystal_solidity/per_armor_ratio")
                                .get())
                        .get());

        // Totem adds one "defense" modifier slot per level. Every 20 ticks it applies the
        // triggered effect within a range of 16, with the main and loop formulas setting duration
        // and amplifier, and isTamed is set to true.
        writeModifier(cache, "totem", "tconstruct:default",
                JsonBuilder.object()
                        .add("type", "tconstruct:modifier_slot")
                        .add("name", "defense")
                        .add("each_level", 1)
                        .end()
                        .get(),
                AreaEffectModule.builder()
                        .effect("tconarmorex:triggered")
                        .effectiveRange(16)
                        .duration("tconarmorex:totem/duration_formula")
                        .amplifier("tconarmorex:totem/level_formula")
                        .intervalTicks(20)
                        .isTamed(true)
                        .loop().durationFormula("tconarmorex:totem/loop/duration_formula")
                                .amplifierFormula("tconarmorex:totem/loop/level_formula")
                        .get()
        );

        // Recurrence links its three modules through the shared key "tconarmorex:recurrence" and
        // the same 58-tick expiry. The "base" parameter exposes the damage info value "reduced" to
        // both the armor-stat and damage-to-persistent modules. The tick module refreshes the
        // shared value every 20 ticks.
        writeModifier(cache, "recurrence", "tconstruct:default",
                ParameterProviderModule.builder().name("base").provider(DamageInfo.builder().expected("reduced").get()).get(),
                PersistentArmorStatModule.builder()
                        .key("tconarmorex:recurrence").predicate(predicate("tconarmorex:all"))
                        .stat("reduction").target("add").parameter("base")
                        .accumulator().expiryTicks(58).formula("tconarmorex:recurrence/persistent_armor_stat/accumulator").applier("tconarmorex:default/generic/add")
                        .get(),
                DamageToPersistentModule.builder()
                        .key("tconarmorex:recurrence").predicate(predicate("tconarmorex:all"))
                        .parameter("base")
                        .accumulator().formula("tconarmorex:recurrence/damage_to_persistent/accumulator").expiryTicks(58)
                        .loop().formula("tconarmorex:recurrence/damage_to_persistent/accumulator/loop/formula")
                        .get(),
                PersistentTickModule.builder()
                        .key("tconarmorex:recurrence").intervalTicks(20)
                        .accumulator().expiryTicks(58).formula("tconarmorex:recurrence/persistent_tick/accumulator")
                        .get()
        );

        // Momentum pairs each stat module with the triggers that feed the same
        // "tconarmorex:momentum" key. Harvest tools get mining speed fed by block breaks. Ranged
        // tools get draw speed fed by projectile and sling launches, each with a fixed 100-tick
        // expiry, while block breaks take their expiry from a formula. The condition tags keep
        // each pair on its own tool family.
        writeModifier(cache, "momentum", "tconstruct:default",
                PersistentMiningSpeedModule.builder().key("tconarmorex:momentum")
                        .applier("tconarmorex:momentum/mining_speed").tooltip("tconarmorex:momentum/mining_tooltip").format("tconarmorex:precise_percent_bonus")
                        .formula("tconarmorex:default/generic/remain_unchanged").expiryTicks("tconarmorex:default/generic/remain_unchanged")
                        .condition(condition("tconstruct:modifiable/harvest")).showExpiry(true).get(),
                BlockBreakToPersistentModule.builder().key("tconarmorex:momentum")
                        .formula("tconarmorex:momentum/stack").expiryTicks("tconarmorex:momentum/mining_expiry")
                        .condition(condition("tconstruct:modifiable/harvest"))
                        .get(),
                PersistentStatModule.builder().key("tconarmorex:momentum")
                        .stat("tconstruct:draw_speed").applier("tconarmorex:momentum/draw_speed").tooltip("tconarmorex:momentum/draw_tooltip").format("tconarmorex:precise_percent_bonus")
                        .formula("tconarmorex:default/generic/remain_unchanged").expiryTicks("tconarmorex:default/generic/remain_unchanged")
                        .condition(condition("tconstruct:modifiable/ranged")).showExpiry(true).get(),
                ProjectileLaunchedToPersistentModule.builder().key("tconarmorex:momentum")
                        .formula("tconarmorex:momentum/stack").expiryTicks(100)
                        .condition(condition("tconstruct:modifiable/ranged")).get(),
                SlingLaunchedToPersistentModule.builder().key("tconarmorex:momentum")
                        .formula("tconarmorex:momentum/stack").expiryTicks(100)
                        .condition(condition("tconstruct:modifiable/ranged")).get()
        );

        // Follows the momentum pattern on the key "tconarmorex:insatiability": melee damage is fed
        // by melee hits and projectile damage is fed by projectile hits. Each trigger takes its
        // expiry from its own formula rather than a fixed tick count.
        writeModifier(cache, "insatiability", "tconstruct:default",
                PersistentMeleeDamageModule.builder().key("tconarmorex:insatiability")
                        .applier("tconarmorex:insatiability/melee_damage").tooltip("tconarmorex:insatiability/melee_tooltip")
                        .formula("tconarmorex:default/generic/remain_unchanged").expiryTicks("tconarmorex:default/generic/remain_unchanged")
                        .condition(condition("tconstruct:modifiable/melee")).showExpiry(true).get(),
                MeleeHitToPersistentModule.builder().key("tconarmorex:insatiability")
                        .formula("tconarmorex:insatiability/stack").expiryTicks("tconarmorex:insatiability/melee_expiry")
                        .condition(condition("tconstruct:modifiable/melee"))
                        .get(),
                PersistentStatModule.builder().key("tconarmorex:insatiability").stat("tconstruct:projectile_damage")
                        .applier("tconarmorex:insatiability/ranged_damage").tooltip("tconarmorex:insatiability/ranged_tooltip")
                        .formula("tconarmorex:default/generic/remain_unchanged").expiryTicks("tconarmorex:default/generic/remain_unchanged")
                        .condition(condition("tconstruct:modifiable/ranged")).showExpiry(true).get(),
                ProjectileHitToPersistentModule.builder().key("tconarmorex:insatiability")
                        .formula("tconarmorex:insatiability/stack").expiryTicks("tconarmorex:insatiability/ranged_expiry")
                        .condition(condition("tconstruct:modifiable/ranged")).get()
        );

        // Voracity turns the "raw" and "blocked" damage values into the shared universe key
        // "tconarmorex:voracity" with a 200-tick expiry. It attaches voracity_melee, the modifier
        // written next, which spends that same key on melee damage.
        writeModifier(cache, "voracity", "tconstruct:default",
                ParameterProviderModule.builder().name("base").provider(DamageInfo.builder().expected("raw", "blocked").get()).get(),
                DamageToPersistentModule.builder().key("tconarmorex:voracity").parameter("base")
                        .accumulator().formula("tconarmorex:voracity/convert").expiryTicks(200)
                        .loop().formula("tconarmorex:voracity/loop").end()
                        .get(),
                AttachModifierModule.builder().modifier("tconarmorex:voracity_melee").get(),
                PersistentTooltipModule.builder().key("tconarmorex:voracity").universe(true)
                        .tooltip("tconarmorex:default/generic/remain_unchanged").showExpiry(true)
                        .get());
        
        // The only modifier written through the full overload: priority 0, no levels and tooltip
        // display "never". It has no "base" parameter and works on the universe voracity key that
        // voracity fills, consuming it through its own formula.
        writeModifier(cache, "voracity_melee", 0, "tconstruct:no_levels", "never",
                PersistentMeleeDamageModule.builder()
                        .condition(condition("tconstruct:modifiable/melee"))
                        .key("tconarmorex:voracity").universe(true).applier("tconarmorex:voracity/apply")
                        .formula("tconarmorex:voracity/consume").expiryTicks("tconarmorex:default/generic/remain_unchanged")
                        .showExpiry(true).get()
        );

        // The material count exposed as "base" feeds only the extra defense-slot formula. The
        // absorption-cap module uses its common applier and does not refer to the parameter.
        writeModifier(cache, "malleability", "tconstruct:default",
                ParameterProviderModule.builder().name("base").provider(MaterialCountInfo.builder().expected("count").get()).get(),
                ArmorAbsorptionCapModule.builder().common().applier("tconarmorex:malleability/cap_formula").get(),
                ExtraSlotModule.builder().name("defense").formula("tconarmorex:malleability/slot_formula").parameter("base").get()
        );

        // All files were written synchronously above, so there is nothing left to wait on.
        return CompletableFuture.completedFuture(null);
    }

    // =========================================================================
    // Overloads
    // =========================================================================

    private void writeModifier(CachedOutput cache, String id,
            String levelDisplay, JsonObject... modules) {
        // Shortest form: the priority stays null, so no "priority" key is written, and the tooltip
        // display defaults to "always".
        writeModifier(cache, id, null, levelDisplay, "always", modules);
    }

    private void writeModifier(CachedOutput cache, String id, int priority,
            String levelDisplay, JsonObject... modules) {
        // The int priority is boxed to Integer, so the file always gets a "priority" key, even
        // when the value is 0, while the tooltip display still defaults to "always".
        writeModifier(cache, id, priority, levelDisplay, "always", modules);
    }

    /**
     * Builds the root object that every overload ends in. Keys are added in a fixed order, so each
     * file lists level_display, then priority when present, then tooltip_display, then modules.
     * Gson's JsonObject keeps insertion order, which keeps the generated files stable from one run
     * to the next.
     */
    private void writeModifier(CachedOutput cache, String id,
            @Nullable Integer priority, String levelDisplay, String tooltipDisplay, JsonObject... modules) {
        JsonObject root = new JsonObject();
        root.addProperty("level_display", levelDisplay);
        // A null priority leaves the key out instead of writing a JSON null, so the absent value
        // is left to whatever reads the file.
        if (priority != null) {
            root.addProperty("priority", priority);
        }
        root.addProperty("tooltip_display", tooltipDisplay);
        JsonArray arr = new JsonArray();
        // Modules are appended in the order the caller passed them, and that order is the order
        // they appear in the file. With no modules, the file gets an empty "modules" array.
        for (JsonObject m : modules) {
            arr.add(m);
        }
        root.add("modules", arr);
        writeJson(cache, id, root);
    }

    /**
     * Serialises one modifier and writes it through the cached output; the id is used both as the
     * file name and in the log line and error message.
     */
    private void writeJson(CachedOutput cache, String id, JsonObject root) {
        try {
            // Concatenating with "/" lets one resolve call add the nested folder and the file name
            // together, for example "data/tconarmorex/tinkering/modifiers/plating.json".
            Path outputPath = output.m_245114_()
                    .resolve(MODIFIER_OUTPUT + "/" + id + ".json");
            // Creates any missing parent folders before the write; this does nothing when they
            // already exist.
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            // The bytes are hashed with SHA-1 and passed to the cache together with the path and
            // the content, so the exact bytes written are the ones that were hashed.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated: {}/{}.json", MODIFIER_OUTPUT, id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate " + id, e);
        }
    }

    /**
     * Returns the fixed label that identifies this provider among the other data providers.
     */
    @Override
    public @Nonnull String m_6055_() {
        return "TCAE Modifier Configs";
    }
}
