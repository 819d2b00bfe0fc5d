/*
 * Data generator that writes one JSON file per formula id, each holding an inputs array and an
 * expression string. The overridden method that takes the cache calls write once per formula, in
 * sequence. write builds the JSON, creates the parent folders and hands the pretty-printed UTF-8
 * bytes, with their SHA-1 hash, to the cached output. The shared string arrays fix the input order
 * for formulas that use the same layout.
 */
package teldera.patch.tconstruct.armorex.data.modifier;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/**
 * Writes the formulas the modules name, as {@code data/tconarmorex/formulas/<path>.json}
 * = {@code {"inputs": [names of the caller's parameter positions], "expression": "..."}}.
 */
public class FormulaProvider implements DataProvider {
    /**
     * Pretty printing and disabled HTML escaping keep operators like <, > and = readable in the
     * written files. Because the hash is taken over these bytes, changing either setting changes
     * every file's hash.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * A prefix relative to the pack output root. Slashes in an id become subfolders, so
     * plating/pre_damage is written to data/tconarmorex/formulas/plating/pre_damage.json.
     */
    private static final String OUTPUT = "data/tconarmorex/formulas/";

    // parameter layouts shared by several callers
    private static final String[] TOOL_DAMAGE = {"level", "amount", "capacity", "stored"};
    /**
     * Layouts are positional. With LEVEL_VALUE as value 2, base 1, per_level 0.5 and level 3,
     * level_max evaluates max(2, 1 + 0.5 * 3) = 2.5.
     */
    private static final String[] LEVEL_VALUE = {"value", "base", "per_level", "level"};
    private static final String[] BAR_STAT = {"value", "level", "capacity", "stored"};
    private static final String[] REGENERATE = {"level", "stored", "capacity", "last"};
    /**
     * With SHARE as ratio 0.5, stored 50 and capacity 100, guarding/loop/share_ratio_formula gives
     * 0.5 + 0.5 * 0.25 * 1.5 = 0.6875.
     */
    private static final String[] SHARE = {"ratio", "level", "distance", "capacity", "stored"};
    private static final String[] LIMIT = {"level", "damage", "capacity", "stored"};
    /**
     * The accumulator comes first, so the crystal_solidity accumulator formulas keep the largest
     * value seen across the loop.
     */
    private static final String[] LIMIT_LOOP = {"acc", "level", "damage", "overflow"};
    private static final String[] STACK = {"stack", "level"};
    private static final String[] STACK_BONUS = {"value", "stack", "level", "multiplier"};

    private final PackOutput output;

    public FormulaProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Every formula is written before this returns, so the future is already complete. Any failure
     * is thrown from write instead of being carried by the future.
     */
    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        // generic
        write(cache, "default/generic/add", "added", "value", "added");
        // level_add ignores value and returns base + per_level * level. level_max keeps value when
        // it is already higher.
        write(cache, "default/generic/level_add", "base + per_level * level", LEVEL_VALUE);
        write(cache, "default/generic/level_max", "max(value, base + per_level * level)", LEVEL_VALUE);
        write(cache, "default/generic/remain_unchanged", "value", "value");
        // Guards against a count of 0: four pieces give 0.25 each, and no pieces give 0 instead of
        // a division by zero.
        write(cache, "default/generic/per_armor_ratio", "count > 0 ? 1 / count : 0", "count");
        write(cache, "default/formula_slot/formula", "level", "level");
        // The damage left after the stored bar absorbs its part: amount 10 with stored 4 gives 6,
        // and with stored 15 gives 0.
        write(cache, "default/tool_damage/formula", "max(0, amount - stored)", TOOL_DAMAGE);

        // plating: the bar takes half of the damage first, then all it can after the other modifiers
        write(cache, "plating/damage_capacity_pre", "min(stored, amount * 0.5)", TOOL_DAMAGE);
        // pre_damage is amount minus damage_capacity_pre, so the two always sum to amount. With
        // amount 10 and stored 3, the bar takes min(3, 5) = 3 and 7 passes on.
        write(cache, "plating/pre_damage", "amount - min(stored, amount * 0.5)", TOOL_DAMAGE);
        write(cache, "plating/damage_capacity", "min(stored, amount)", TOOL_DAMAGE);
        write(cache, "plating/tool_damage", "max(0, amount - stored)", TOOL_DAMAGE);
        // Both stat_bonus formulas give 0 when capacity is 0. With a full bar, plating's reaches
        // 0.1 and crystal_lattice's reaches 1.
        write(cache, "plating/stat_bonus", "capacity > 0 ? 0.1 * stored / capacity : 0", BAR_STAT);
        write(cache, "crystal_lattice/damage_capacity", "min(stored, amount)", TOOL_DAMAGE);
        write(cache, "crystal_lattice/stat_bonus", "capacity > 0 ? min(1, stored / capacity) : 0", BAR_STAT);

        write(cache, "cushion/formula", "amount * 0.75", "level", "amount");
        write(cache, "tanned/formula", "min(amount, 1)", "level", "amount");

        // guarding, hardening, crystalizing, crystal_solidity: the constants of armors/traits/* (the earlier version)
        write(cache, "guarding/loop/share_ratio_formula", "stored > 0 ? ratio + (1 - ratio) * 0.25 * (1 + stored / capacity) : ratio", SHARE);
        write(cache, "guarding/loop/extra_protection_formula", "ratio + 0.05 * level", SHARE);
        // The full share applies within distance 4 and falls linearly to zero at 20. Distance 12
        // gives ratio * 0.5, and any distance under 4 is clamped to ratio.
        write(cache, "guarding/share_ratio_formula", "ratio * clamp(1 - (distance - 4) / 16, 0, 1)", SHARE);
        write(cache, "guarding/tooltip/share_ratio_formula", "stored > 0 ? 0.25 * (1 + stored / capacity) : 0", SHARE);

        write(cache, "hardening/regenerate_formula", "0.15 * level", REGENERATE);
        write(cache, "hardening/dura_consume_formula", "0.1 * level", "level", "stored", "capacity", "gain");
        // The cooldown starts only when stored has fallen below last. Hardening waits 100;
        // crystalizing uses 60.
        write(cache, "hardening/cooldown_formula", "stored < last ? 100 : 0", REGENERATE);
        write(cache, "crystalizing/regenerate_formula", "0.125 * level", REGENERATE);
        write(cache, "crystalizing/cooldown_formula", "stored < last ? 60 : 0", REGENERATE);

        // True once the bar is at least 90% full: stored 90 of capacity 100 passes and 89 does
        // not. A capacity of 0 gives 0.
        write(cache, "crystal_solidity/condition_formula", "capacity > 0 ? stored >= 0.9 * capacity : 0", LIMIT);
        write(cache, "crystal_solidity/cap_formula", "4", LIMIT);
        write(cache, "crystal_solidity/accumulator/armor_damage_formula", "max(acc, overflow * 0.5)", LIMIT_LOOP);
        // The overshield formula divides by 0.5 where the armor formula multiplies. Overflow 4
        // therefore gives 8 for the overshield and 2 for armor, before the max with acc.
        write(cache, "crystal_solidity/accumulator/overshield_damage_formula", "max(acc, overflow / 0.5)", LIMIT_LOOP);
        write(cache, "crystal_solidity/per_armor_ratio", "count > 0 ? 1 / count : 0", "count");

        // The loop formulas keep a duration of at least 30 and add each piece's level to the
        // amplifier. The final level formula then subtracts 1.
        write(cache, "totem/loop/duration_formula", "max(duration, 30)", "duration", "level", "distance");
        write(cache, "totem/loop/level_formula", "amplifier + level", "amplifier", "level", "distance");
        write(cache, "totem/duration_formula", "duration", "current", "duration", "total_level", "distance");
        write(cache, "totem/level_formula", "amplifier - 1", "current", "amplifier", "total_level", "distance");

        write(cache, "recurrence/damage_to_persistent/accumulator/loop/formula", "acc + 0.25 * level", "acc", "level", "reduced");
        // Caps the stored value at total_level: stored 1.5, acc 1 and total_level 2 give 2.
        write(cache, "recurrence/damage_to_persistent/accumulator", "min(stored + acc, total_level)", "stored", "acc", "total_level", "reduced");
        write(cache, "recurrence/persistent_armor_stat/accumulator", "stored", "stored", "acc", "total_level", "reduced");
        // Each evaluation drains 0.1 per total level and never goes below 0.
        write(cache, "recurrence/persistent_tick/accumulator", "max(0, stored - 0.1 * total_level)", "stored", "acc", "total_level");

        // The stack grows by one per evaluation and stops at 32; insatiability stops at 10.
        write(cache, "momentum/stack", "min(stack + 1, 32)", STACK);
        // Expiry grows with hardness over speed: hardness 3 at speed 9 gives 40 + 15 = 55. A speed
        // below 1 counts as 1.
        write(cache, "momentum/mining_expiry", "40 + 45 * hardness / max(speed, 1)", "remaining", "level", "hardness", "speed");
        // Level 2 with 10 stacks gives value * 1.2; the matching tooltip formula returns the 0.2
        // bonus on its own.
        write(cache, "momentum/mining_speed", "value * (1 + 0.01 * level * stack)", STACK_BONUS);
        write(cache, "momentum/mining_tooltip", "0.01 * level * stack", STACK_BONUS);
        write(cache, "momentum/draw_speed", "value * (1 + 0.01 * level * stack)", STACK_BONUS);
        write(cache, "momentum/draw_tooltip", "0.01 * level * stack", STACK_BONUS);

        write(cache, "insatiability/stack", "min(stack + 1, 10)", STACK);
        write(cache, "insatiability/melee_expiry", "100", "remaining", "level");
        write(cache, "insatiability/ranged_expiry", "200", "remaining", "level");
        // This bonus is added rather than multiplied: level 1, 5 stacks and multiplier 1 add 0.5.
        write(cache, "insatiability/melee_damage", "value + 0.1 * level * stack * multiplier", STACK_BONUS);
        write(cache, "insatiability/melee_tooltip", "0.1 * level * stack * multiplier", STACK_BONUS);
        write(cache, "insatiability/ranged_damage", "value + 0.05 * level * stack * multiplier", STACK_BONUS);
        write(cache, "insatiability/ranged_tooltip", "0.05 * level * stack * multiplier", STACK_BONUS);

        // voracity: blocked damage becomes bonus melee damage, spent by the next hit
        write(cache, "voracity/loop", "acc + 0.25 * level * blocked", "acc", "level", "raw", "blocked");
        // The stored bonus is capped at twice total_level.
        write(cache, "voracity/convert", "min(stored + acc, 2 * total_level)", "stored", "acc", "total_level", "raw", "blocked");
        write(cache, "voracity/apply", "value + stored", "value", "stored", "level", "multiplier");
        // consume returns 0, which clears the stored bonus once apply has added it.
        write(cache, "voracity/consume", "0", "stored", "level");

        write(cache, "malleability/cap_formula", "cap + 0.05 * level", "cap", "level");
        // Level 2 with 3 pieces gives floor(1.5) = 1.
        write(cache, "malleability/slot_formula", "floor(level * count / 4)", "level", "count");
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Names are written in the order given, so the varargs order is the parameter order.
     */
    private void write(CachedOutput cache, String id, String expression, String... inputs) {
        JsonObject json = new JsonObject();
        JsonArray names = new JsonArray();
        for (String input : inputs) {
            names.add(input);
        }
        json.add("inputs", names);
        json.addProperty("expression", expression);
        try {
            // Resolved under the pack output root. createDirectories also succeeds when the
            // folders already exist.
            Path path = output.m_245114_().resolve(OUTPUT + id + ".json");
            Files.createDirectories(path.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // Hands the bytes and their SHA-1 hash to the cache.
            cache.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
        } catch (Exception e) {
            // Any failure, I/O included, is rethrown unchecked with the formula id, which stops
            // the remaining writes of this run.
            throw new RuntimeException("Failed to generate formula " + id, e);
        }
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Formulas";
    }
}
