/*
 * Checks that, while the tconstruct_armor_patch config is on (the default these tests return to),
 * TC's ids resolve to the mod's data: tool definitions, plate station layouts and plate recipes.
 * With the flag set to false, each id resolves to TC's own data again. Expected values are parsed
 * straight from the JSON files under TC, MOD and PATCH, then compared with what the loaders hold.
 * Each test switches the config inside try and resets it in finally, so later tests see the
 * patched state again.
 */
package teldera.patch.tconstruct.armorex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.loading.Server;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.data.DatapackEvents;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks.WeightedStatType;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.library.tools.part.IToolPart;

/** The mod's tool definitions, station layouts and recipes in place of TC's, as the tconstruct_armor_patch config says. */
class OverrideTest {
    /**
     * Each path is relative to the working directory the tests run from; read fails with
     * IOException if the file is not there.
     */
    private static final Path TC = Path.of("stubs/src/main/resources/data/tconstruct");
    private static final Path MOD = Path.of("src/generated/resources/data/tconarmorex");
    private static final Path PATCH = Path.of("src/generated/resources/datapacks/tconstruct_armor_patch/data/tconarmorex/recipes");
    private static final List<String> DEFINITIONS = List.of("plate_chestplate", "plate_leggings", "plate_shield",
            "travelers_helmet", "travelers_chestplate", "travelers_leggings", "travelers_boots");

    @Test
    void tcArmorDefinitionsAreTheModsWhilePatched() throws IOException {
        // Only the call's effect is wanted, and it comes before any definition lookup; the
        // returned level is discarded.
        TestWorld.level();
        for (String name : DEFINITIONS) {
            ToolDefinition definition = ToolDefinition.create(TConstruct.getResource(name));
            assertTrue(definition.isDataLoaded());
            // Both lists are ordered, so the definition must list its stat types in the same
            // module and part order as the file; the name is the failure message.
            assertEquals(statTypes(MOD.resolve("tinkering/tool_definitions/" + name + ".json")), ToolHooks.statTypes(definition), name);
        }
        try {
            CataclysmStandIn.config("tconstruct_armor_patch = false\n");
            for (String name : DEFINITIONS) {
                List<WeightedStatType> tcOwn = statTypes(TC.resolve("tinkering/tool_definitions/" + name + ".json"));
                // Guards the check below: if TC's and the mod's files gave the same types, the
                // unpatched assertion would pass without proving anything.
                assertNotEquals(statTypes(MOD.resolve("tinkering/tool_definitions/" + name + ".json")), tcOwn);
                assertEquals(tcOwn, ToolHooks.statTypes(ToolDefinition.create(TConstruct.getResource(name))), name);
            }
        } finally {
            CataclysmStandIn.config(null);
        }
    }

    @Test
    void plateArmorLayoutIsTheModsWhilePatched() throws IOException {
        TestWorld.level();
        ResourceLocation tcPlate = TConstruct.getResource("plate_armor");
        List<ResourceLocation> modPlate = List.of(TCAE.get("plate_small"), TCAE.get("plate_large"));
        StationSlotLayoutLoader layouts = StationSlotLayoutLoader.getInstance();
        assertNull(layouts.get(tcPlate));
        modPlate.forEach(id -> assertNotNull(layouts.get(id)));
        try {
            CataclysmStandIn.config("tconstruct_armor_patch = false\n");
            assertNotNull(layouts.get(tcPlate));
            modPlate.forEach(id -> assertNull(layouts.get(id)));
            // Once unpatched, TC's plate layout is among the sorted slots the station shows, not
            // just reachable by id.
            assertTrue(layouts.getSortedSlots().contains(layouts.get(tcPlate)));
        } finally {
            CataclysmStandIn.config(null);
        }
        // After config(null) the TC layout is hidden again, so the reset restores the patched
        // state.
        assertNull(layouts.get(tcPlate));
    }

    @Test
    void tcPlateRecipesAreReplacedAndSwappingRecipesDropped() throws IOException {
        TestWorld.level();
        Map<ResourceLocation, JsonObject> recipes = Server.recipeManager().recipes();
        for (String slot : List.of("helmet", "chestplate", "leggings", "boots")) {
            // TC's stub data does ship each swapping recipe, so their absence below means they
            // were dropped, not that they never existed.
            assertTrue(Files.exists(TC.resolve("recipes/" + slot + "_swapping.json")));
            assertFalse(recipes.containsKey(TConstruct.getResource(slot + "_swapping")));
        }
        String helmet = "tools/armor/plate/plate_helmet", casting = "tools/parts/casting/helmet_plating_gold_cast";
        // the armour patch pack, found while patched: its plate and plating recipes in place of TC's, TC's own when not
        List<String> patched = List.of(helmet, "tools/armor/plate/plate_chestplate", "tools/parts/casting/chestplate_plating_sand_cast");
        assertTrue(packs().contains("tconarmorex/tconstruct_armor_patch"));
        for (String path : patched) {
            // The recipe under TC's id is the patch file's content, and the next line checks it is
            // not also loaded under the mod's own namespace.
            assertEquals(read(PATCH.resolve(path + ".json")), recipes.get(TConstruct.getResource(path)), path);
            assertFalse(recipes.containsKey(TCAE.get(path)));
        }
        try {
            CataclysmStandIn.config("tconstruct_armor_patch = false\n");
            // Turning the flag off also stops the patch pack from being offered, and TC's own
            // recipe files come back under the same ids.
            assertFalse(packs().contains("tconarmorex/tconstruct_armor_patch"));
            for (String path : patched)
                assertEquals(read(TC.resolve("recipes/" + path + ".json")), Server.recipeManager().recipes().get(TConstruct.getResource(path)), path);
        } finally {
            CataclysmStandIn.config(null);
        }
        // recipes of the mod under TC's plate paths take the place of TC's, and leave their own id
        String ours = "{\"type\": \"tconstruct:tool_building\", \"result\": \"tconarmorex:knights_helmet\"}";
        try {
            // Supplies the same body under the mod's namespace at both TC plate paths, one a tool
            // recipe and one a casting recipe, so both kinds of path are covered.
            CataclysmStandIn.serve(Map.of("tconarmorex/recipes/" + helmet + ".json", ours, "tconarmorex/recipes/" + casting + ".json", ours));
            for (String path : List.of(helmet, casting)) {
                assertEquals(JsonParser.parseString(ours), Server.recipeManager().recipes().get(TConstruct.getResource(path)));
                assertFalse(Server.recipeManager().recipes().containsKey(TCAE.get(path)));
            }
        } finally {
            CataclysmStandIn.serve(null);
        }
        // With the served files gone, the helmet id falls back to the patch pack's recipe, not
        // TC's.
        assertEquals(read(PATCH.resolve(helmet + ".json")), Server.recipeManager().recipes().get(TConstruct.getResource(helmet)));
    }

    /** The ids of the packs the mod adds when packs are found. */
    private static List<String> packs() {
        List<String> ids = new ArrayList<>();
        // Each repository source the mod registers is asked at once to load its packs, and every
        // pack's id is appended; if nothing is registered the list stays empty.
        DatapackEvents.addPackFinders(new AddPackFindersEvent(PackType.SERVER_DATA, source -> source.loadPacks(pack -> ids.add(pack.id()))));
        return ids;
    }

    /** The material stat types a definition file gives: its part_stats parts' stat types, or its material_stats. */
    private static List<WeightedStatType> statTypes(Path file) throws IOException {
        // Modules of any other type add nothing. Types are appended in file order, so they can be
        // compared with the loaded definition's ordered list.
        List<WeightedStatType> types = new ArrayList<>();
        for (JsonElement element : read(file).getAsJsonArray("modules")) {
            JsonObject module = element.getAsJsonObject();
            String type = module.get("type").getAsString();
            if (type.equals("tconstruct:part_stats")) for (JsonElement part : module.getAsJsonArray("parts")) {
                // Each part item must be registered and be an IToolPart; otherwise the cast or the
                // getStatType call throws and the test fails.
                IToolPart item = (IToolPart) ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(part.getAsJsonObject().get("item").getAsString()));
                types.add(new WeightedStatType(item.getStatType(), scale(part)));
            }
            if (type.equals("tconstruct:material_stats")) for (JsonElement stat : module.getAsJsonArray("stat_types"))
                types.add(new WeightedStatType(new MaterialStatsId(ResourceLocation.parse(stat.getAsJsonObject().get("stat").getAsString())), scale(stat)));
        }
        return types;
    }

    /**
     * A missing scale means 1. For example, {"stat": "x", "scale": 0.5} gives 0.5, and {"stat":
     * "x"} gives 1.
     */
    private static float scale(JsonElement entry) {
        return entry.getAsJsonObject().has("scale") ? entry.getAsJsonObject().get("scale").getAsFloat() : 1;
    }

    private static JsonObject read(Path file) throws IOException {
        // The whole file must be a single JSON object; an array or a primitive at the top makes
        // getAsJsonObject throw.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
