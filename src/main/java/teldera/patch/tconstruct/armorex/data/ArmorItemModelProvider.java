/*
 * Generates Tinkers' tool-loader item models for every registered armor piece, plus a matching
 * broken model for each one. addModels walks the standard armors in ItemRegister.ARMORS and the
 * unique armors in ItemRegister.UNIQUE_ARMORS. It picks a part list from ARMOR_PARTS, by family
 * name for standard armors or through REDIRECT for unique ones, and hands it to buildBaseModel,
 * which uses texPath for texture locations. buildBrokenModel then derives the broken variant from
 * a deep copy of the finished base model, so the base must be built first. Both results go into
 * the inherited models map, keyed by model name.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.common.data.ExistingFileHelper;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.tconstruct.library.data.AbstractToolItemModelProvider;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

public class ArmorItemModelProvider extends AbstractToolItemModelProvider {

    // =========================================================================
    // Part manifest — one PartEntry per armor part
    //
    // smallIdx is the part index used for helmets and boots, largeIdx the one
    // used for chestplates and leggings.
    // =========================================================================

    /**
     * A single armor part. {@code texType} is one of {@code "shared"},
     * {@code "family"}, {@code "composite"}, or {@code "forged"} and drives
     * the textures map path via {@link #texPath}.
     */
    private record PartEntry(String key, String texType, String texFile,
                             int smallIdx, int largeIdx) {}

    /**
     * Shorthand factory so each manifest entry reads as one call; nothing is validated here, so a
     * bad texType only surfaces later, when texPath throws.
     */
    private static PartEntry part(String key, String texType, String texFile,
                                  int smallIdx, int largeIdx) {
        return new PartEntry(key, texType, texFile, smallIdx, largeIdx);
    }

    /**
     * Wraps the entries in an immutable list, so a family's part list cannot change after class
     * initialisation.
     */
    private static List<PartEntry> parts(PartEntry... entries) {
        return List.of(entries);
    }

    /**
     * Builds one part's texture location for one slot, and only the "family" type reads the family
     * name. For example, entry linear in family standard and slot s gives
     * tconarmorex:item/armor/standard/s/linear, while cast gives
     * tconarmorex:item/armor/shared/s/cast for any family. Any other texType throws
     * IllegalStateException in the middle of model building.
     */
    private static String texPath(PartEntry p, String family, String slot) {
        String base = "tconarmorex:item/armor/";
        return switch (p.texType) {
            case "shared"    -> base + "shared/"    + slot + "/" + p.texFile;
            case "family"    -> base + family       + "/" + slot + "/" + p.texFile;
            case "composite" -> base + "composite/" + slot + "/" + p.texFile;
            case "forged"    -> base + "forged/"    + slot + "/" + p.texFile;
            default          -> throw new IllegalStateException("Unknown texType: " + p.texType);
        };
    }

    /**
     * Part lists for each armor family, keyed by family name.
     */
    private static final Map<String, List<PartEntry>> ARMOR_PARTS = Map.<String, List<PartEntry>>ofEntries(
        // ── Standard ────────────────────────────────────────────────────────
        Map.entry("standard", parts(
            part("linear", "family", "linear", 2, 2),
            part("cast",   "shared", "cast",   0, 0)
        )),

        // ── Knights ──────────────────────────────────────────────────────────
        Map.entry("knights", parts(
            part("linear",       "family", "linear",       2, 2),
            part("massive_cast", "shared", "massive_cast", 0, 0)
        )),

        // ── Explorers ────────────────────────────────────────────────────────
        Map.entry("explorers", parts(
            part("linear",     "family", "linear",       2, 2),
            part("armor_mail", "shared", "armor_mail",   1, 1),
            part("frame",      "shared", "frame_of",     0, 0)
        )),

        // ── Composite and forged tiers ───────────────────────────────────────
        Map.entry("light_composite", parts(
            part("armor_mail", "shared",    "armor_mail", 1, 1),
            part("frame",      "shared",    "frame_of",   0, 0),
            part("maille",     "composite", "maille",     2, 3)
        )),
        Map.entry("heavy_composite", parts(
            part("armor_plate", "shared",    "armor_plate", 1, 1),
            part("frame",       "shared",    "frame_of",    0, 0),
            part("maille",      "composite", "maille",      2, 3)
        )),
        Map.entry("light_forged", parts(
            part("armor_mail", "shared", "armor_mail", 2, 2),
            part("frame",      "shared", "frame_of",   0, 0),
            part("plating",    "forged", "plating",    1, 1)
        )),
        Map.entry("heavy_forged", parts(
            part("armor_plate", "shared", "armor_plate", 2, 2),
            part("frame",       "shared", "frame_of",    0, 0),
            part("plating",     "forged", "plating",     1, 1)
        ))
    );

    /**
     * Registers under the tconarmorex namespace, the same one hard-coded into the texture,
     * modifier-map and override paths below.
     */
    public ArmorItemModelProvider(PackOutput packOutput, ExistingFileHelper existingFileHelper) {
        super(packOutput, existingFileHelper, "tconarmorex");
    }

    // Unique armor → tier key in ARMOR_PARTS
    private static final Map<ItemDefinition.Unique, String> REDIRECT = Map.ofEntries(
        Map.entry(ItemDefinition.Unique.MIX_COMPOSITE,       "light_composite"),
        Map.entry(ItemDefinition.Unique.MIX_COMPOSITE_OTHER, "heavy_composite"),
        Map.entry(ItemDefinition.Unique.MIX_FORGED,          "light_forged"),
        Map.entry(ItemDefinition.Unique.MIX_FORGED_OTHER,    "heavy_forged")
    );

    @Override
    protected void addModels() {
        // ── Standard armors: id = {family}_{slot} ────────────────────────────
        for (Map.Entry<ItemDefinition, EnumObject<ArmorItem.Type, ModifiableArmorItem>> entry : ItemRegister.ARMORS.entrySet()) {
            // The definition's name serves as the ARMOR_PARTS key, the texture family folder and
            // the model id prefix at once.
            String family = entry.getKey().name;
            List<PartEntry> parts = ARMOR_PARTS.get(family);
            // A family with no entry in ARMOR_PARTS is skipped quietly and gets no models rather
            // than an error.
            if (parts == null) continue;
            for (ArmorItem.Type slot : ArmorItem.Type.values()) {
                String slotName = slot.m_266355_();
                // Helmets and boots take each part's smallIdx, and chestplates and leggings take
                // its largeIdx. For example, light_composite maille sits at index 2 on a helmet
                // but at index 3 on leggings.
                boolean small = isSmall(slot);
                JsonObject model  = buildBaseModel(family, slotName, parts, small);
                models.put(family + "_" + slotName, model);
                JsonObject broken = buildBrokenModel(model);
                // The key mirrors the path named in the base model's broken override,
                // armor/{family}/{slot}_broken, so that override resolves to this model.
                models.put("armor/" + family + "/" + slotName + "_broken", broken);
            }
        }

        // ── Unique armors: id = {name}_{slot} ────────────────────────────────
        for (Map.Entry<ItemDefinition.Unique, EnumObject<ArmorItem.Type, ModifiableArmorItem>> entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
            ItemDefinition.Unique key = entry.getKey();
            String prefix     = key.name;
            // The unique armor's own name, not the tier key, is passed on as the family. Modifier
            // maps and broken paths therefore use that name, while textures come from the tier's
            // shared, composite and forged parts, none of which read the family.
            List<PartEntry> parts = ARMOR_PARTS.get(REDIRECT.get(key));
            if (parts == null) continue;
            // Only the slots in Util.UNIQUE_SLOTS get models for unique armors.
            for (ArmorItem.Type slot : Util.UNIQUE_SLOTS) {
                String slotName = slot.m_266355_();
                // small is always false here, so every unique piece uses the largeIdx of each
                // part.
                JsonObject model = buildBaseModel(prefix, slotName, parts, false);
                models.put(prefix + "_" + slotName, model);
                JsonObject broken = buildBrokenModel(model);
                models.put("armor/" + prefix + "/" + slotName + "_broken", broken);
            }
        }
    }

    // ── Base (intact) model ───────────────────────────────────────────────────

    private JsonObject buildBaseModel(String family, String slot, List<PartEntry> parts, boolean small) {
        JsonObject model = new JsonObject();
        // The tconstruct:tool loader assembles the item from the parts listed below, on top of the
        // forge default item parent.
        model.addProperty("loader",   "tconstruct:tool");
        model.addProperty("parent",   "forge:item/default");

        JsonObject textures = new JsonObject();
        JsonArray  partsArr = new JsonArray();

        // Each part adds a texture entry and a parts entry under the same name, which ties that
        // texture to the material index that tints it; parts keep the manifest's order.
        for (PartEntry p : parts) {
            textures.addProperty(p.key, texPath(p, family, slot));
            JsonObject obj = new JsonObject();
            obj.addProperty("name",  p.key);
            obj.addProperty("index", small ? p.smallIdx : p.largeIdx);
            partsArr.add(obj);
        }

        model.add("textures", textures);
        model.add("parts",    partsArr);

        JsonArray mm = new JsonArray();
        // One modifier map per family and slot, for example tconarmorex:standard/{slot}.
        mm.add("tconarmorex:" + family + "/" + slot);
        model.add("modifier_maps", mm);

        JsonArray fm = new JsonArray();
        fm.add("tconstruct:trim");
        model.add("first_modifiers", fm);

        // Broken override
        JsonObject override = new JsonObject();
        JsonObject pred = new JsonObject();
        // When the tconstruct:broken predicate reaches 1, the item renders with the broken model
        // that addModels stores under the matching key.
        pred.addProperty("tconstruct:broken", 1);
        override.add("predicate", pred);
        override.addProperty("model", "tconarmorex:item/armor/" + family + "/" + slot + "_broken");

        JsonArray overrides = new JsonArray();
        overrides.add(override);
        model.add("overrides", overrides);

        return model;
    }

    // ── Broken (damaged) model ────────────────────────────────────────────────

    private JsonObject buildBrokenModel(JsonObject base) {
        // Working on a deep copy keeps the base model, already stored in models, untouched by the
        // suffixing below.
        JsonObject broken = base.deepCopy();
        // Without this removal, the broken model would carry an override that points back to
        // itself.
        broken.remove("overrides");

        // append "_broken" to every texture and modifier map
        JsonObject textures = broken.getAsJsonObject("textures");
        for (Map.Entry<String, JsonElement> entry : textures.entrySet()) {
            // Putting an existing key only replaces its value. For example,
            // tconarmorex:item/armor/shared/s/cast becomes
            // tconarmorex:item/armor/shared/s/cast_broken, so broken textures must exist at every
            // suffixed path.
            textures.addProperty(entry.getKey(), entry.getValue().getAsString() + "_broken");
        }
        // The guard allows for input without modifier maps, although buildBaseModel always adds
        // one.
        if (broken.has("modifier_maps")) {
            JsonArray mm = broken.getAsJsonArray("modifier_maps");
            JsonArray suf = new JsonArray();
            for (JsonElement el : mm) {
                suf.add(el.getAsString() + "_broken");
            }
            // Replaces the whole array with suffixed copies, for example tconarmorex:standard/s
            // becomes tconarmorex:standard/s_broken.
            broken.add("modifier_maps", suf);
        }

        return broken;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean isSmall(ArmorItem.Type type) {
        // Only helmets and boots count as small; every other ArmorItem.Type value takes the large
        // indices.
        return type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS;
    }

    /**
     * Label string this provider reports for itself.
     */
    @Override
    public String m_6055_() {
        return "TCAE Armor Item Models";
    }
}
