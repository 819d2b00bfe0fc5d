package teldera.patch.tconstruct.armorex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.Server;

import teldera.patch.tconstruct.armorex.TestWorld;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;

/** The Cataclysm materials: the built-in pack chosen by the config, its load tag, a blacklist, and TC's material loader. */
class MaterialLoadingTest {
    /**
     * The load tag is read from the source resources and the recipes from the generated ones.
     */
    private static final Path PACK = Path.of("src/main/resources/datapacks/cataclysm_materials/data/tconarmorex");
    private static final Path PACK_RECIPES = Path.of("src/generated/resources/datapacks/cataclysm_materials/data/tconarmorex/recipes");

    @Test
    void cataclysmMaterialsLoadByConfigLoadTagAndBlacklist() throws IOException {
        TestWorld.level();
        List<MaterialId> listed = new ArrayList<>();
        // The tag's values in file order. The datapack step below uses the first two, so the tag
        // must list at least two.
        JsonParser.parseString(Files.readString(PACK.resolve("tags/load_materials/cataclysm.json"))).getAsJsonObject()
                .getAsJsonArray("values").forEach(v -> listed.add(new MaterialId(ResourceLocation.parse(v.getAsString()))));
        Set<ResourceLocation> recipes = packRecipes();
        assertFalse(listed.isEmpty());

        // the config names cataclysm: the built-in pack is served, its load tag lists them, so they all load
        assertEquals(Set.copyOf(listed), loaded(listed));
        // Recipes are checked only by id, not by content.
        assertTrue(Server.recipeManager().recipes().keySet().containsAll(recipes));

        // a datapack's load tag lists two of them and its blacklist bans the first: only the second loads
        try {
            CataclysmStandIn.serve(Map.of(
                    "tconarmorex/tags/load_materials/cataclysm.json", values(listed.get(0), listed.get(1)),
                    "tconarmorex/tags/load_materials/blacklist.json", values(listed.get(0))));
            assertEquals(Set.of(listed.get(1)), loaded(listed));
        } finally {
            // In finally, so later steps and tests see only the built-in pack even after a failed
            // assertion.
            CataclysmStandIn.serve(null);
        }

        // the config names no mod: the pack (its load tag and recipes) is not served, none loads
        try {
            CataclysmStandIn.config("load_materials = []\n");
            assertEquals(Set.of(), loaded(listed));
            assertTrue(recipes.stream().noneMatch(Server.recipeManager().recipes()::containsKey));
        } finally {
            CataclysmStandIn.config(null);
        }
        // This checks that config(null) brings the materials back.
        assertEquals(Set.copyOf(listed), loaded(listed));
    }

    private static Set<MaterialId> loaded(List<MaterialId> ids) {
        // The registry answers UNKNOWN for an id that did not load, so only loaded ids are kept.
        return ids.stream().filter(id -> MaterialRegistry.getInstance().getMaterial(id) != IMaterial.UNKNOWN).collect(Collectors.toSet());
    }

    private static String values(MaterialId... ids) {
        // For example, values(a, b) gives {"values": ["ns:a", "ns:b"]}.
        return "{\"values\": [" + Stream.of(ids).map(id -> "\"" + id + "\"").collect(Collectors.joining(", ")) + "]}";
    }

    /** The ids of the recipes the built-in pack holds. */
    private static Set<ResourceLocation> packRecipes() throws IOException {
        try (Stream<Path> files = Files.walk(PACK_RECIPES)) {
            // Backslashes become slashes so Windows paths match resource paths. The 5 characters
            // cut are ".json", e.g. tools/x.json gives tconarmorex:tools/x.
            return files.filter(Files::isRegularFile).map(f -> PACK_RECIPES.relativize(f).toString().replace('\\', '/'))
                    .map(p -> ResourceLocation.fromNamespaceAndPath("tconarmorex", p.substring(0, p.length() - 5)))
                    .collect(Collectors.toSet());
        }
    }
}
