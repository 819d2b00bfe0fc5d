/*
 * Generates the armor tool-definition JSON files as a data provider. For each armor family it
 * builds a list of module objects from small helper methods, drops any that come out null, wraps
 * them under a "modules" key and writes the result through the cache. Per-family numbers live in
 * one shared, read-only config table; buildBaseStats and buildMultiplyStats merge a family's
 * entries with per-piece extras such as the speed penalty or the chestplate attack multiplier. The
 * run method writes files in three passes: first the families for every armor type, then the plate
 * and mixed families for the types in Util.UNIQUE_SLOTS, then one shield definition.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data provider for TCAE tool definitions.
 * All armor definitions are fully defined with explicit modules.
 */
public class ToolDefinitionProvider implements DataProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ToolDefinitionProvider");
	/**
	 * Pretty printing makes the generated files readable. With HTML escaping disabled, characters
	 * such as = and ' are written literally instead of as unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder()
			.setPrettyPrinting()
			.disableHtmlEscaping()
			.create();

	/**
	 * Path relative to the pack output folder. writeJson appends the file name to it, so a file
	 * ends up as e.g. data/tconarmorex/tinkering/tool_definitions/standard_helmet.json.
	 */
	private static final String BASE = "data/tconarmorex/tinkering/tool_definitions/";

	private static final String MOD = "tconarmorex";
	private static final String TC = "tconstruct";

	/**
	 * Stat ids used as keys in base_stats and multiply_stats modules. The prefix tells which
	 * namespace owns each stat, e.g. SK_ARMOR is "tconstruct:armor" and SK_ARMOR_STRENGTH is
	 * "tconarmorex:armor_strength".
	 */
	private static final String SK_DURABILITY = TC + ":durability";
	private static final String SK_ARMOR = TC + ":armor";
	private static final String SK_ARMOR_TOUGHNESS = TC + ":armor_toughness";
	private static final String SK_ARMOR_STRENGTH = MOD + ":armor_strength";
	private static final String SK_KNOCKBACK = TC + ":knockback_resistance";
	private static final String SK_ATTACK_DAMAGE = TC + ":attack_damage";
	private static final String SK_PRE_REDUCTION = MOD + ":pre_reduction";
	private static final String SK_SPEED_PENALTY = MOD + ":speed_penalty";

	/**
	 * Fixed part and stat-type ids that are shared by several families, unlike the frame, cast and
	 * plating ids, which depend on the piece.
	 */
	private static final String LINEAR = MOD + ":linear";
	private static final String ARMOR_MAIL = MOD + ":armor_mail";

	/**
	 * Each prefix is joined with the lowercase piece name, e.g. FRAME_OF_PREFIX + "boots" gives
	 * "frame_of_boots", which our() turns into "tconarmorex:frame_of_boots".
	 */
	private static final String FRAME_OF_PREFIX = "frame_of_";
	private static final String PLATING_PREFIX = "plating_";
	private static final String CAST_PREFIX = "cast_";
	private static final String MASSIVE_CAST_PREFIX = "massive_cast_";

	/**
	 * Numbers for one armor family. baseStats and multiplyStats map stat ids to values, and
	 * speedPenalty holds per-piece additions to base stats. chestplateAttackExtra is the attack
	 * damage multiplier added only to chestplates. A null slot count means that slot key is left
	 * out of the modifier_slots module.
	 */
	private record ArmorFamilyConfig(
			Map<String, Double> baseStats,
			Map<String, Double> multiplyStats,
			Map<ArmorItem.Type, Double> speedPenalty,
			double chestplateAttackExtra,
			Integer defenseSlots,
			Integer upgradesSlots,
			Integer abilitiesSlots) {

		boolean hasBaseStats() {
			return !baseStats.isEmpty();
		}

		boolean hasSharedMultiply() {
			return !multiplyStats.isEmpty();
		}

		/**
		 * Only a positive value adds the attack multiplier, so setting it to zero or below turns
		 * the chestplate extra off.
		 */
		boolean hasChestplateExtra() {
			return chestplateAttackExtra > 0;
		}
	}

	/**
	 * Looked up by the literal family name in each write method. Map.of maps are immutable, which
	 * is why the build methods copy them before adding entries. Example: for a knights helmet, the
	 * base stats become armor 1.0, knockback 0.1, pre_reduction 0.5 plus speed_penalty 0.08. Its
	 * multipliers are durability 1.75, armor 1.1, toughness 1.25 and strength 1.25.
	 */
	private static final Map<String, ArmorFamilyConfig> FAMILY_CONFIGS = Map.ofEntries(
			Map.entry("standard", new ArmorFamilyConfig(
					Map.of(),
					Map.of(),
					Map.of(),
					0.4, 4, null, 1)),

			Map.entry("knights", new ArmorFamilyConfig(
					Map.of(
							SK_ARMOR, 1.0,
							SK_KNOCKBACK, 0.1,
							SK_PRE_REDUCTION, 0.5),
					Map.of(
							SK_DURABILITY, 1.75,
							SK_ARMOR, 1.1,
							SK_ARMOR_TOUGHNESS, 1.25,
							SK_ARMOR_STRENGTH, 1.25),
					Map.of(
							ArmorItem.Type.HELMET, 0.08,
							ArmorItem.Type.CHESTPLATE, 0.15,
							ArmorItem.Type.LEGGINGS, 0.12,
							ArmorItem.Type.BOOTS, 0.06),
					0.8, 5, 1, 1)),

			Map.entry("light_composite", new ArmorFamilyConfig(
					Map.of(),
					Map.of(
							SK_DURABILITY, 1.25,
							SK_ARMOR, 0.9,
							SK_ARMOR_STRENGTH, 0.8,
							SK_ARMOR_TOUGHNESS, 1.25),
					Map.of(),
					0.4, 3, 1, 1)),

			Map.entry("mix_composite", new ArmorFamilyConfig(
					Map.of(),
					Map.of(
							SK_DURABILITY, 1.25,
							SK_ARMOR, 0.95,
							SK_ARMOR_STRENGTH, 0.8,
							SK_ARMOR_TOUGHNESS, 1.25),
					Map.of(
							ArmorItem.Type.CHESTPLATE, 0.03,
							ArmorItem.Type.LEGGINGS, 0.025),
					0.45, 4, 1, 1)),

			Map.entry("heavy_composite", new ArmorFamilyConfig(
					Map.of(
							SK_ARMOR_STRENGTH, 1.0,
							SK_KNOCKBACK, 0.1),
					Map.of(
							SK_DURABILITY, 1.25,
							SK_ARMOR_STRENGTH, 0.8,
							SK_ARMOR_TOUGHNESS, 1.25),
					Map.of(
							ArmorItem.Type.HELMET, 0.03,
							ArmorItem.Type.CHESTPLATE, 0.06,
							ArmorItem.Type.LEGGINGS, 0.05,
							ArmorItem.Type.BOOTS, 0.02),
					0.5, 4, 2, 1)),

			Map.entry("light_forged", new ArmorFamilyConfig(
					Map.of(),
					Map.of(
							SK_DURABILITY, 1.4,
							SK_ARMOR, 0.9,
							SK_ARMOR_STRENGTH, 1.25,
							SK_ARMOR_TOUGHNESS, 0.8),
					Map.of(),
					0.4, 1, 3, 1)),

			Map.entry("mix_forged", new ArmorFamilyConfig(
					Map.of(
							SK_ARMOR_TOUGHNESS, 1.0,
							SK_KNOCKBACK, 0.1),
					Map.of(
							SK_DURABILITY, 1.4,
							SK_ARMOR, 0.95,
							SK_ARMOR_STRENGTH, 1.25,
							SK_ARMOR_TOUGHNESS, 0.8),
					Map.of(
							ArmorItem.Type.CHESTPLATE, 0.03,
							ArmorItem.Type.LEGGINGS, 0.025),
					0.45, 1, 4, 1)),

			Map.entry("heavy_forged", new ArmorFamilyConfig(
					Map.of(
							SK_ARMOR_TOUGHNESS, 1.0,
							SK_KNOCKBACK, 0.1),
					Map.of(
							SK_DURABILITY, 1.4,
							SK_ARMOR, 0.9,
							SK_ARMOR_STRENGTH, 1.25,
							SK_ARMOR_TOUGHNESS, 0.8),
					Map.of(
							ArmorItem.Type.HELMET, 0.03,
							ArmorItem.Type.CHESTPLATE, 0.06,
							ArmorItem.Type.LEGGINGS, 0.05,
							ArmorItem.Type.BOOTS, 0.02),
					0.4, 2, 4, 1)),

			Map.entry("travelers", new ArmorFamilyConfig(
					Map.of(),
					Map.of(SK_DURABILITY, 0.75),
					Map.of(),
					0.55, 2, 2, 1)),

			Map.entry("explorers", new ArmorFamilyConfig(
					Map.of(),
					Map.of(
							SK_ARMOR, 0.9,
							SK_ARMOR_STRENGTH, 0.8,
							SK_ARMOR_TOUGHNESS, 0.8),
					Map.of(),
					0.6, 2, 1, 2)),

			Map.entry("plate", new ArmorFamilyConfig(
					Map.of(),
					Map.of(),
					Map.of(),
					0.4, 3, 2, null)));

	/**
	 * Repair amount per piece for the travelers statless part repair. The value is unboxed to int,
	 * so every type passed to writeTravelers must have an entry here.
	 */
	private static final Map<ArmorItem.Type, Integer> TRAVELERS_REPAIR = Map.of(
			ArmorItem.Type.HELMET, 82,
			ArmorItem.Type.CHESTPLATE, 120,
			ArmorItem.Type.LEGGINGS, 112,
			ArmorItem.Type.BOOTS, 97);

	/**
	 * Supplies the base folder that writeJson resolves every file path against.
	 */
	private final PackOutput output;

	// Output the generated tool definition jsons are written under
	public ToolDefinitionProvider(PackOutput output) {
		this.output = output;
	}

	// Generates every armor family for each piece, then the slot-unique families and the shield
	@SuppressWarnings("null")
	@Override
	public CompletableFuture<?> m_213708_(CachedOutput cache) {
		// One file per family per armor type. piece is the lowercase enum name, e.g. CHESTPLATE
		// becomes "chestplate"; that name picks the part ids and the file name.
		ArmorItem.Type[] vanillaTypes = ArmorItem.Type.values();
		for (ArmorItem.Type type : vanillaTypes) {
			String piece = type.name().toLowerCase(Locale.ROOT);

			writeStandard(cache, type, piece);
			writeKnights(cache, type, piece);
			writeExplorers(cache, type, piece);

			writeLightComposite(cache, type, piece);
			writeHeavyComposite(cache, type, piece);

			writeLightForged(cache, type, piece);
			writeHeavyForged(cache, type, piece);

			writeTravelers(cache, type, piece);
		}

		// The plate and mixed families are generated only for the types listed in
		// Util.UNIQUE_SLOTS, not for every armor type.
		for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
			String piece = type.name().toLowerCase(Locale.ROOT);

			writePlate(cache, type, piece);

			writeMixComposite(cache, type, piece);
			writeMixForged(cache, type, piece);
		}

		// The shield is not tied to an armor type, so it is written once, outside both loops.
		writePlateShield(cache);

		// Every file has already been written synchronously by this point, so an already completed
		// future is returned. A failed write has already thrown before this line.
		return CompletableFuture.completedFuture(null);
	}

	// JSON writing helpers

	private JsonObject partEntry(String item, double scale) {
		// The scale is written exactly as given, e.g. 0.25 for each of the two mail halves in a
		// large light composite piece.
		JsonObject obj = new JsonObject();
		obj.addProperty("item", item);
		obj.addProperty("scale", scale);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject partStats(int primaryPart, Object... parts) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:part_stats");
		JsonArray arr = new JsonArray();
		// Arguments are added in order, so their position decides which part primary_part and the
		// naming index refer to. Arguments that are neither String nor JsonObject are silently
		// dropped.
		for (Object p : parts) {
			if (p instanceof String s) {
				arr.add(s);
			} else if (p instanceof JsonObject jo) {
				arr.add(jo);
			}
		}
		obj.add("parts", arr);
		obj.addProperty("primary_part", primaryPart);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject materialStats(int primaryPart, Object... statTypes) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:material_stats");
		obj.addProperty("primary_part", primaryPart);
		JsonArray arr = new JsonArray();
		// Plain stat ids and scaled-stat objects from scaledStat can be mixed, as travelers does.
		// Other argument types are dropped without error.
		for (Object st : statTypes) {
			if (st instanceof String s) {
				arr.add(s);
			} else if (st instanceof JsonObject jo) {
				arr.add(jo);
			}
		}
		obj.add("stat_types", arr);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject toolParts(Object... parts) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:tool_parts");
		JsonArray arr = new JsonArray();
		for (Object p : parts) {
			if (p instanceof String s) {
				arr.add(s);
			} else if (p instanceof JsonObject jo) {
				arr.add(jo);
			}
		}
		obj.add("parts", arr);
		return obj;
	}

	private JsonObject scaledStat(String stat, double scale) {
		JsonObject obj = new JsonObject();
		obj.addProperty("scale", scale);
		obj.addProperty("stat", stat);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject randomTier(int max, int min) {
		JsonObject tier = new JsonObject();
		tier.addProperty("max", max);
		tier.addProperty("min", min);
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:random");
		obj.add("tier", tier);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject randomTier(int tier) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:random");
		obj.addProperty("tier", tier);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject fixedMaterial(String material) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:fixed");
		obj.addProperty("material", material);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject defaultMaterials(JsonObject... materials) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:default_materials");
		JsonArray arr = new JsonArray();
		for (JsonObject m : materials) {
			arr.add(m);
		}
		obj.add("materials", arr);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject baseStats(Object... kvs) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:base_stats");
		JsonObject stats = new JsonObject();
		// Arguments must alternate a String key and a Number value with even length; otherwise the
		// cast throws or the index runs past the array. Integers are widened, so an argument of 1
		// is written as 1.0.
		for (int i = 0; i < kvs.length; i += 2) {
			stats.addProperty((String) kvs[i], ((Number) kvs[i + 1]).doubleValue());
		}
		obj.add("stats", stats);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject multiplyStats(Object... kvs) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:multiply_stats");
		JsonObject multipliers = new JsonObject();
		for (int i = 0; i < kvs.length; i += 2) {
			// Same pairing rule as baseStats(Object...): keys at even positions, Numbers at odd
			// ones.
			multipliers.addProperty((String) kvs[i], ((Number) kvs[i + 1]).doubleValue());
		}
		obj.add("multipliers", multipliers);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject baseStats(Map<String, Double> stats) {
		// Returning null instead of an empty module lets modules() leave the base_stats entry out
		// entirely for families with no base stats.
		if (stats.isEmpty()) {
			return null;
		}
		// Flattens the map into the key/value argument form expected by the varargs overload,
		// keeping the map's iteration order.
		Object[] kvs = new Object[stats.size() * 2];
		int i = 0;
		for (Map.Entry<String, Double> entry : stats.entrySet()) {
			kvs[i++] = entry.getKey();
			kvs[i++] = entry.getValue();
		}
		return baseStats(kvs);
	}

	@SuppressWarnings("null")
	private JsonObject multiplyStats(Map<String, Double> multipliers) {
		// Null for an empty map means no multiply_stats module is written, e.g. for a standard
		// helmet.
		if (multipliers.isEmpty()) {
			return null;
		}
		Object[] kvs = new Object[multipliers.size() * 2];
		int i = 0;
		for (Map.Entry<String, Double> entry : multipliers.entrySet()) {
			kvs[i++] = entry.getKey();
			kvs[i++] = entry.getValue();
		}
		return multiplyStats(kvs);
	}

	private JsonObject buildBaseStats(ArmorFamilyConfig cfg, ArmorItem.Type type) {
		// Without any speed penalties there is nothing to merge, so the family's base stats are
		// used directly; an empty map yields null.
		if (cfg.speedPenalty.isEmpty()) {
			return baseStats(cfg.baseStats);
		}

		// Copied because the config map is immutable. A LinkedHashMap keeps the copied order and
		// puts speed_penalty last.
		Map<String, Double> merged = new LinkedHashMap<>(cfg.baseStats);
		Double penalty = cfg.speedPenalty.get(type);
		// A piece with no penalty entry, or one of zero, gets no speed_penalty key. For
		// mix_composite boots the merged map stays empty, so null is returned.
		if (penalty != null && penalty > 0.0) {
			merged.put(SK_SPEED_PENALTY, penalty);
		}
		return baseStats(merged);
	}

	private JsonObject buildMultiplyStats(ArmorFamilyConfig cfg, ArmorItem.Type type) {
		// Example: a standard chestplate has empty multipliers, so the result is just
		// attack_damage 0.4. The other standard pieces return null.
		if (cfg.hasChestplateExtra() && type == ArmorItem.Type.CHESTPLATE) {
			Map<String, Double> merged = new LinkedHashMap<>(cfg.multiplyStats);
			merged.put(SK_ATTACK_DAMAGE, cfg.chestplateAttackExtra);
			return multiplyStats(merged);
		}

		// A null type, as passed for the shield, never matches CHESTPLATE and ends here.
		return multiplyStats(cfg.multiplyStats);
	}

	private JsonObject modifierSlots(Integer defense, Integer upgrades, Integer abilities) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:modifier_slots");
		JsonObject slots = new JsonObject();
		// Each null count is left out of the slots object; for example, standard writes only
		// defense 4 and abilities 1.
		if (defense != null) {
			slots.addProperty("defense", defense);
		}
		if (upgrades != null) {
			slots.addProperty("upgrades", upgrades);
		}
		if (abilities != null) {
			slots.addProperty("abilities", abilities);
		}
		obj.add("slots", slots);
		return obj;
	}

	// Names the tool after the material of the part at the given index
	@SuppressWarnings("null")
	private JsonObject fixedMaterialName(int index) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:fixed_material_name");
		obj.addProperty("index", index);
		return obj;
	}

	// Names the tool after the given stat types
	@SuppressWarnings("null")
	private JsonObject statTypesName(String... types) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:stat_types_name");
		JsonArray arr = new JsonArray();
		for (String t : types) {
			arr.add(t);
		}
		obj.add("stat_types", arr);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject statlessPartRepair(int partIndex, int repairAmount) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:statless_part_repair");
		obj.addProperty("part_index", partIndex);
		obj.addProperty("repair_amount", repairAmount);
		return obj;
	}

	@SuppressWarnings("null")
	private JsonObject traitsModule(String trait, int level) {
		JsonObject obj = new JsonObject();
		obj.addProperty("type", "tconstruct:traits");
		JsonArray arr = new JsonArray();
		JsonObject t = new JsonObject();
		t.addProperty("level", level);
		t.addProperty("name", trait);
		arr.add(t);
		obj.add("traits", arr);
		return obj;
	}

	// Null modules are skipped
	private JsonArray modules(JsonObject... ms) {
		// Skipping nulls is what lets callers pass optional modules inline, such as the boots-only
		// trait or an empty stats map.
		JsonArray arr = new JsonArray();
		for (JsonObject m : ms) {
			if (m != null) {
				arr.add(m);
			}
		}
		return arr;
	}

	@SuppressWarnings("null")
	private JsonObject wrapModules(JsonArray modules) {
		JsonObject root = new JsonObject();
		root.add("modules", modules);
		return root;
	}

	private JsonObject def(JsonObject... ms) {
		// Module order in the file follows the argument order given by each write method.
		return wrapModules(modules(ms));
	}

	// tconarmorex id
	private String our(String name) {
		return MOD + ":" + name;
	}

	// tconstruct id
	private String tcs(String name) {
		return TC + ":" + name;
	}

	// Tool definitions per armor family

	private void writeStandard(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("standard");
		// Standard builds on the plain cast part, not the massive one. With no base stats and no
		// speed penalty, its helmet has only parts, materials, slots and name.
		String cast = our(CAST_PREFIX + piece);
		JsonObject obj = def(
				partStats(0, cast, tcs("maille"), LINEAR),
				defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(1)),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
				fixedMaterialName(0));
		// File names follow the pattern family_piece.json, with no namespace prefix.
		writeJson(cache, "standard_" + piece + ".json", obj);
	}

	private void writeKnights(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("knights");
		// Knights uses the massive cast with the same maille and linear parts as standard. It adds
		// a base stats module that carries the per-piece speed penalty.
		String cast = our(MASSIVE_CAST_PREFIX + piece);
		JsonObject obj = def(
				partStats(0, cast, tcs("maille"), LINEAR),
				defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(1)),
				buildBaseStats(cfg, type),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
				fixedMaterialName(0));
		writeJson(cache, "knights_" + piece + ".json", obj);
	}

	private void writeExplorers(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("explorers");
		// Built from the frame and armor mail, and named after those two stat types rather than
		// after a single part's material.
		String frame = our(FRAME_OF_PREFIX + piece);
		JsonObject obj = def(
				partStats(0, frame, ARMOR_MAIL, LINEAR),
				defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(1)),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
				statTypesName(frame, ARMOR_MAIL));
		writeJson(cache, "explorers_" + piece + ".json", obj);
	}

	private boolean isSmall(ArmorItem.Type type) {
		// Helmet and boots count as small. In the families that use this check they get three
		// parts, while chestplate and leggings get a fourth.
		return type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS;
	}

	private void writeLightComposite(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("light_composite");
		String frame = our(FRAME_OF_PREFIX + piece);
		JsonObject obj;
		// Small pieces use one mail part at half scale. Large pieces split it into two
		// quarter-scale mail parts and add a fourth default material, keeping one default material
		// per part.
		if (isSmall(type)) {
			obj = def(
					partStats(0,
							partEntry(frame, 0.5),
							partEntry(ARMOR_MAIL, 0.5),
							partEntry(tcs("maille"), 0.5)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, ARMOR_MAIL));
		} else {
			obj = def(
					partStats(0,
							partEntry(frame, 0.5),
							partEntry(ARMOR_MAIL, 0.25),
							partEntry(ARMOR_MAIL, 0.25),
							partEntry(tcs("maille"), 0.5)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, ARMOR_MAIL));
		}
		writeJson(cache, "light_composite_" + piece + ".json", obj);
	}

	private void writeMixComposite(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("mix_composite");
		String frame = our(FRAME_OF_PREFIX + piece);

		// List.of rejects null elements, so every module here must be non-null for the types this
		// is called with. For a mix_composite chestplate, the base stats hold only speed_penalty
		// 0.03. The same objects are reused in both files.
		List<JsonObject> share = List.of(
				defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
				buildBaseStats(cfg, type),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots));

		// First variant: mail before plate in both the part list and the name stat types.
		List<JsonObject> that = new ArrayList<>();
		that.add(partStats(0,
				partEntry(frame, 0.5),
				partEntry(ARMOR_MAIL, 0.25),
				partEntry(our("armor_plate"), 0.25),
				partEntry(tcs("maille"), 0.5)));
		that.addAll(share);
		that.add(statTypesName(frame, ARMOR_MAIL, our("armor_plate")));
		writeJson(cache, "mix_composite_" + piece + ".json", def(that.toArray(new JsonObject[0])));

		// Second variant: the same parts with plate and mail swapped, written to a separate
		// "other" file.
		List<JsonObject> other = new ArrayList<>();
		other.add(partStats(0,
				partEntry(frame, 0.5),
				partEntry(our("armor_plate"), 0.25),
				partEntry(ARMOR_MAIL, 0.25),
				partEntry(tcs("maille"), 0.5)));
		other.addAll(share);
		other.add(statTypesName(frame, our("armor_plate"), ARMOR_MAIL));
		writeJson(cache, "mix_composite_other_" + piece + ".json", def(other.toArray(new JsonObject[0])));
	}

	private void writeHeavyComposite(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("heavy_composite");
		String frame = our(FRAME_OF_PREFIX + piece);
		JsonObject obj;
		// Heavy composite has the same layout as light composite, with armor_plate in place of
		// armor mail. It also adds base stats such as strength 1.0 and knockback 0.1.
		if (isSmall(type)) {
			obj = def(
					partStats(0,
							partEntry(frame, 0.5),
							partEntry(our("armor_plate"), 0.5),
							partEntry(tcs("maille"), 0.5)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildBaseStats(cfg, type),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, our("armor_plate")));
		} else {
			obj = def(
					partStats(0,
							partEntry(frame, 0.5),
							partEntry(our("armor_plate"), 0.25),
							partEntry(our("armor_plate"), 0.25),
							partEntry(tcs("maille"), 0.5)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildBaseStats(cfg, type),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, our("armor_plate")));
		}
		writeJson(cache, "heavy_composite_" + piece + ".json", obj);
	}

	private void writeLightForged(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("light_forged");
		String frame = our(FRAME_OF_PREFIX + piece);
		// The plating part id comes from tconstruct, e.g. "tconstruct:boots_plating". Its stat
		// type comes from this mod, e.g. "tconarmorex:plating_boots".
		String plating = tcs(piece + "_plating");
		String platingStat = our(PLATING_PREFIX + piece);
		JsonObject obj;
		// Forged parts keep full scale for frame and plating. Only large pieces halve the mail
		// into two 0.5 parts.
		if (isSmall(type)) {
			obj = def(
					partStats(0,
							partEntry(frame, 1),
							partEntry(plating, 1),
							partEntry(ARMOR_MAIL, 1)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, platingStat, ARMOR_MAIL));
		} else {
			obj = def(
					partStats(0,
							partEntry(frame, 1),
							partEntry(plating, 1),
							partEntry(ARMOR_MAIL, 0.5),
							partEntry(ARMOR_MAIL, 0.5)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, platingStat, ARMOR_MAIL));
		}
		writeJson(cache, "light_forged_" + piece + ".json", obj);
	}

	private void writeMixForged(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("mix_forged");
		String frame = our(FRAME_OF_PREFIX + piece);
		String plating = tcs(piece + "_plating");
		String platingStat = our(PLATING_PREFIX + piece);

		// Same precondition as the mix composite shared list. Here the base stats always include
		// toughness and knockback, so they are never empty.
		List<JsonObject> share = List.of(
				defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
				buildBaseStats(cfg, type),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots));

		List<JsonObject> that = new ArrayList<>();
		that.add(partStats(0,
				partEntry(frame, 1),
				partEntry(plating, 1),
				partEntry(ARMOR_MAIL, 0.5),
				partEntry(our("armor_plate"), 0.5)));
		that.addAll(share);
		// Unlike mix composite, both forged variants use the same name order; only the part order
		// differs.
		that.add(statTypesName(frame, platingStat, ARMOR_MAIL, our("armor_plate")));
		writeJson(cache, "mix_forged_" + piece + ".json", def(that.toArray(new JsonObject[0])));

		List<JsonObject> other = new ArrayList<>();
		other.add(partStats(0,
				partEntry(frame, 1),
				partEntry(plating, 1),
				partEntry(our("armor_plate"), 0.5),
				partEntry(ARMOR_MAIL, 0.5)));
		other.addAll(share);
		other.add(statTypesName(frame, platingStat, ARMOR_MAIL, our("armor_plate")));
		writeJson(cache, "mix_forged_other_" + piece + ".json", def(other.toArray(new JsonObject[0])));
	}

	private void writeHeavyForged(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("heavy_forged");
		String frame = our(FRAME_OF_PREFIX + piece);
		String plating = tcs(piece + "_plating");
		String platingStat = our(PLATING_PREFIX + piece);
		JsonObject obj;
		// Heavy forged swaps the mail for armor_plate and adds base stats with the per-piece speed
		// penalty, e.g. 0.06 for a chestplate.
		if (isSmall(type)) {
			obj = def(
					partStats(0,
							partEntry(frame, 1),
							partEntry(plating, 1),
							partEntry(our("armor_plate"), 1)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildBaseStats(cfg, type),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, platingStat, our("armor_plate")));
		} else {
			obj = def(
					partStats(0,
							partEntry(frame, 1),
							partEntry(plating, 1),
							partEntry(our("armor_plate"), 0.5),
							partEntry(our("armor_plate"), 0.5)),
					defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
					buildBaseStats(cfg, type),
					buildMultiplyStats(cfg, type),
					modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
					statTypesName(frame, platingStat, our("armor_plate")));
		}
		writeJson(cache, "heavy_forged_" + piece + ".json", obj);
	}

	private void writeTravelers(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("travelers");
		String platingStat = our(PLATING_PREFIX + piece);
		// Material stats, not part stats: the plating stat at 0.75 scale plus cuirass. Both
		// default materials are fixed, rose gold and leather.
		JsonObject obj = def(
				materialStats(0, scaledStat(platingStat, 0.75), tcs("cuirass")),
				defaultMaterials(fixedMaterial("tconstruct:rose_gold"), fixedMaterial("tconstruct:leather")),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
				statlessPartRepair(1, TRAVELERS_REPAIR.get(type)),
				type == ArmorItem.Type.BOOTS ? traitsModule(tcs("snow_boots"), 1) : null,
				fixedMaterialName(0));
		writeJson(cache, "travelers_" + piece + ".json", obj);
	}

	private void writePlate(CachedOutput cache, ArmorItem.Type type, String piece) {
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("plate");
		// The same plating part appears twice at half scale, with full-scale maille. The file is
		// named only by the plating stat type.
		String plating = tcs(piece + "_plating");
		JsonObject obj = def(
				partStats(0,
						partEntry(plating, 0.5),
						partEntry(plating, 0.5),
						partEntry(tcs("maille"), 1)),
				defaultMaterials(randomTier(2, 1), randomTier(2, 1), randomTier(2, 1)),
				buildMultiplyStats(cfg, type),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
				statTypesName(our(PLATING_PREFIX + piece)));
		writeJson(cache, "plate_" + piece + ".json", obj);
	}

	private void writePlateShield(CachedOutput cache) {
		// Reuses the plate family's slots (defense 3, upgrades 2, no abilities). Passing null for
		// the type makes buildMultiplyStats return null, so the shield gets no multiply module.
		ArmorFamilyConfig cfg = FAMILY_CONFIGS.get("plate");
		JsonObject attackInteraction = new JsonObject();
		attackInteraction.addProperty("type", tcs("attack_interaction"));
		JsonObject obj = def(
				materialStats(1, tcs("shield_core"), our("plating_shield")),
				toolParts(tcs("shield_core")),
				defaultMaterials(randomTier(2, 1), randomTier(2, 1)),
				buildMultiplyStats(cfg, null),
				modifierSlots(cfg.defenseSlots, cfg.upgradesSlots, cfg.abilitiesSlots),
				traitsModule(tcs("blocking"), 1),
				attackInteraction,
				fixedMaterialName(1));
		writeJson(cache, "plate_shield.json", obj);
	}

	// generation of the file
	private void writeJson(CachedOutput cache, String name, JsonObject json) {
		try {
			// Any failure in resolving, creating directories or writing is wrapped with the file
			// name and rethrown. This stops the run before the remaining files are written.
			Path outputPath = output.m_245114_().resolve(BASE + name);
			Files.createDirectories(outputPath.getParent());
			byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
			// The SHA-1 of the exact bytes is given to the cache together with the data.
			cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
			LOGGER.info("Generated tool definition: {}", name);
		} catch (Exception e) {
			throw new RuntimeException("Failed to generate tool definition: " + name, e);
		}
	}

	// Provider name
	@Override
	public String m_6055_() {
		return "TCAE Tool Definitions";
	}
}
