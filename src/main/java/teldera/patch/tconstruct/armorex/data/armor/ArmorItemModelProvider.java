/*
 * Generates Tinkers tool item models for every armor family and slot, plus a broken variant of
 * each. ARMOR_PARTS gives each family its list of parts: texture source, part name and material
 * index. addModels walks the registered armor families and unique armors and builds a base model
 * with buildBaseModel. It then derives the broken model from that base with buildBrokenModel.
 * Unique armors borrow the part layout of the family that REDIRECT points them to.
 */
package teldera.patch.tconstruct.armorex.data.armor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.common.data.ExistingFileHelper;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.tconstruct.library.data.AbstractToolItemModelProvider;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

public class ArmorItemModelProvider extends AbstractToolItemModelProvider {

    /**
     * A single model part: key is both the texture key and the part name, smallIdx is used for
     * helmets and boots, and largeIdx is used for the other slots.
     */
    private record PartEntry(String key, String texType, String texFile, int smallIdx, int largeIdx) {
        String texturePath(String family, String slot) {
            // A texType of "family" means the texture sits in the armor family's own folder; any
            // other value is used as the folder itself. For example, linear for standard helmet
            // gives tconarmorex:item/armor/standard/helmet/linear, while cast gives
            // tconarmorex:item/armor/shared/helmet/cast.
            String folder = "family".equals(this.texType) ? family : this.texType;
            return "tconarmorex:item/armor/" + folder + "/" + slot + "/" + this.texFile;
        }
    }

    private static PartEntry part(String key, String texType, String texFile, int smallIndex, int largeIndex) {
        return new PartEntry(key, texType, texFile, smallIndex, largeIndex);
    }

    private static List<PartEntry> parts(PartEntry... entries) {
        return List.of(entries);
    }

    /**
     * Keys must match the family names used by ItemRegister. Small and large indices differ only
     * for maille in the composite families: index 2 on helmets and boots, and index 3 on
     * chestplates and leggings.
     */
    private static final Map<String, List<PartEntry>> ARMOR_PARTS = Map.ofEntries(
            Map.entry("standard",           parts(part("linear",           "family", "linear",           2, 2), part("cast",         "shared",    "cast",         0, 0))),
            Map.entry("knights",            parts(part("linear",           "family", "linear",           2, 2), part("massive_cast", "shared",    "massive_cast", 0, 0))),
            Map.entry("explorers",          parts(part("linear",           "family", "linear",           2, 2), part("armor_mail",   "shared",    "armor_mail",   1, 1), part("frame", "shared", "frame_of", 0, 0))),
            Map.entry("light_composite",    parts(part("armor_mail",       "shared", "armor_mail",       1, 1), part("frame",        "shared",    "frame_of",     0, 0), part("maille", "composite", "maille", 2, 3))),
            Map.entry("heavy_composite",    parts(part("armor_plate",      "shared", "armor_plate",      1, 1), part("frame",        "shared",    "frame_of",     0, 0), part("maille", "composite", "maille", 2, 3))),
            Map.entry("light_forged",       parts(part("armor_mail",       "shared", "armor_mail",       2, 2), part("frame",        "shared",    "frame_of",     0, 0), part("plating", "forged",    "plating", 1, 1))),
            Map.entry("heavy_forged",       parts(part("armor_plate",      "shared", "armor_plate",      2, 2), part("frame",        "shared",    "frame_of",     0, 0), part("plating", "forged",    "plating", 1, 1)))
    );

    public ArmorItemModelProvider(PackOutput packOutput, ExistingFileHelper existingFileHelper) {
        super(packOutput, existingFileHelper, "tconarmorex");
    }

    /**
     * Maps each of the four mixed unique armors to the family whose part layout it reuses.
     */
    private static final Map<ItemDefinition.Unique, String> REDIRECT = Map.ofEntries(
            Map.entry(ItemDefinition.Unique.MIX_COMPOSITE,        "light_composite"),
            Map.entry(ItemDefinition.Unique.MIX_COMPOSITE_OTHER,  "heavy_composite"),
            Map.entry(ItemDefinition.Unique.MIX_FORGED,           "light_forged"),
            Map.entry(ItemDefinition.Unique.MIX_FORGED_OTHER,     "heavy_forged")
    );

    @Override
    protected void addModels() {
        for (var entry : ItemRegister.ARMORS.entrySet()) {
            String family = entry.getKey().name;
            List<PartEntry> parts = ARMOR_PARTS.get(family);
            // Families with no entry in ARMOR_PARTS get no models at all.
            if (parts == null) continue;
            for (ArmorItem.Type slot : ArmorItem.Type.values()) {
                String slotName = slot.m_266355_();
                // Decides whether each part takes its small or its large material index for this
                // slot.
                boolean small = isSmall(slot);
                JsonObject model = buildBaseModel(family, slotName, parts, small);
                // Stores the base model under family_slot, for example standard_helmet; the broken
                // model goes under the armor/family/slot_broken path that the base model's broken
                // override points to.
                this.models.put(family + "_" + slotName, model);
                JsonObject broken = buildBrokenModel(model);
                this.models.put("armor/" + family + "/" + slotName + "_broken", broken);
            }
        }
        // Unique families reuse the part layout of the family they redirect to
        for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
            ItemDefinition.Unique key = entry.getKey();
            String prefix = key.name;
            List<PartEntry> parts = ARMOR_PARTS.get(REDIRECT.get(key));
            if (parts == null) continue;
            for (ArmorItem.Type slot : Util.UNIQUE_SLOTS) {
                String slotName = slot.m_266355_();
                // small is fixed to false here, so every unique slot uses the largeIdx values.
                JsonObject model = buildBaseModel(prefix, slotName, parts, false);
                this.models.put(prefix + "_" + slotName, model);
                JsonObject broken = buildBrokenModel(model);
                this.models.put("armor/" + prefix + "/" + slotName + "_broken", broken);
            }
        }
    }

    private JsonObject buildBaseModel(String family, String slot,
                                      List<PartEntry> parts,
                                      boolean small) {
        var b = JsonBuilder.object()
                .add("loader", "tconstruct:tool")
                .add("parent", "forge:item/default");

        // Each part adds both a texture entry and a parts array element under the same key, which
        // links the texture to its material index.
        var textures = b.object("textures");
        var partsArr = b.array("parts");
        for (PartEntry p : parts) {
            textures.add(p.key, p.texturePath(family, slot));
            partsArr.object()
                    .add("name", p.key)
                    .add("index", small ? p.smallIdx : p.largeIdx)
                    .end();
        }
        textures.end();
        partsArr.end();

        // The modifier root follows the family/slot pattern; buildBrokenModel later appends
        // _broken to it.
        b.addToArray("modifier_roots", "tconarmorex:" + family + "/" + slot);
        b.addToArray("first_modifiers", "tconstruct:trim");

        // Adds one override: when the tconstruct:broken predicate is 1, the renderer swaps to the
        // matching _broken item model.
        b.array("overrides").object()
                .object("predicate")
                    .add("tconstruct:broken", 1)
                .end()
                .add("model", "tconarmorex:item/armor/" + family + "/" + slot + "_broken")
                .end()
                .end();

        return b.end().get();
    }

    private JsonObject buildBrokenModel(JsonObject base) {
        // Works on a deep copy because the base object is already stored in models and must stay
        // unchanged. The overrides are dropped so the broken model has no override pointing back
        // to itself.
        JsonObject broken = base.deepCopy();
        broken.remove("overrides");

        JsonObject textures = broken.getAsJsonObject("textures");
        for (var entry : textures.entrySet()) {
            String val = entry.getValue().getAsString();
            // Only existing keys are reassigned, so every texture gets the suffix; for example,
            // .../standard/helmet/linear becomes .../standard/helmet/linear_broken.
            textures.addProperty(entry.getKey(), val + "_broken");
        }

        if (broken.has("modifier_roots")) {
            JsonArray mr = broken.getAsJsonArray("modifier_roots");
            JsonArray suf = new JsonArray();
            for (JsonElement el : mr)
                suf.add(el.getAsString() + "_broken");
            broken.add("modifier_roots", suf);
        }

        return broken;
    }

    private static boolean isSmall(ArmorItem.Type type) {
        return type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS;
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Armor Item Models";
    }
}
