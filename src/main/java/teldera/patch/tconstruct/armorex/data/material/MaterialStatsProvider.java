/*
 * Holds the stat data for the five addon materials in an immutable, name-keyed map and turns each
 * entry into a JSON file. getSupportedStatsId lets the sprite provider read a material's stat IDs
 * from this same map, which keeps sprites and stats in step. As a DataProvider, m_213708_ walks
 * the map and hands each entry's toJson() output to writeJson. writeJson writes it under
 * data/tconarmorex/tinkering/materials/stats/, relative to the output path. All writing is
 * synchronous, and the returned future is already complete.
 */
package teldera.patch.tconstruct.armorex.data.material;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Tiers;

import teldera.patch.tconstruct.armorex.data.MaterialStatsData;
import teldera.patch.tconstruct.armorex.data.MaterialStatsID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaterialStatsProvider implements DataProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/MaterialStatsDataProvider");
	/**
	 * Pretty printing gives indented files. With HTML escaping off, characters such as < > & = are
	 * written as they are rather than as unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	/**
	 * Ends with a slash so a key plus .json can be appended directly; for "cursium" the path
	 * becomes data/tconarmorex/tinkering/materials/stats/cursium.json.
	 */
	private static final String BASE_STATS =
			"data/tconarmorex/tinkering/materials/stats/";

	/**
	 * Map.ofEntries rejects duplicate keys and null keys or values when the class loads. Its
	 * iteration order is unspecified, so files are written in no fixed order. The keys are the
	 * names the sprite provider looks up. Each builder chain sets the stat IDs, then melee, ranged
	 * and armor sections. ancient_metal, black_steel and cursium also start with a factor()
	 * section; ignitium and witherite have none.
	 */
	public static final Map<String, MaterialStatsData> ADDON_MATERIALS = Map.ofEntries(
    		Map.entry("ancient_metal",
          		  
              		MaterialStatsData.builder()
                					.stats(MaterialStatsID.METAL_ALL)
                			
                			// Head
                			.factor()
                			.build(0.80f,null,null, 1.25f)
                			.melee().multiplier(0.07f, 0.13f,-0.08f, -0.05f)
                			.build(961,2.8f,6.25f, Tiers.DIAMOND)
                			
                			// Bow Head
                			.ranged().multiplier(0.07f)
                			.build(961,0.07f, -0.03f, -0.05f, 0.1f)
                			
                			// Armor stats
                			.armor().multiplier(0.15f, -0.03f, 0.13f, 0f)
                			.unique(40.13f,2f,5.5f,4.50f,2.50f)
                			.build(2.4f,0.8f,0.65f,0.045f,0.025f)
                			
                			.build()),
            		
            Map.entry("black_steel",
              		  
                    		MaterialStatsData.builder()
                        					.stats(MaterialStatsID.METAL_ALL)
                        			
                        			.factor()
                        			.build(null, 0.7f)
                        			.melee().multiplier(0.15f, 0.03f, 0.09f, 0.06f)
                        			.build(723,2.65f,6.0f, Tiers.IRON)
                        			
                        			.ranged().multiplier(0.15f)
                        			.build(723, -0.09f, 0.05f, 0.03f, -0.09f)
                        			
                        			.armor().multiplier(0.25f, -0.06f, 0.10f, 0.17f)
                        			.unique(35.6f, 2.5f, 6f, 5.5f, 2.0f)
                        			.build(1.25f, 2f, 0.4f, 0.056f , 0.05f)
                        			
                        			.build()),

            Map.entry("cursium",

                    		MaterialStatsData.builder()
                        					.stats(MaterialStatsID.METAL_ALL)

                        			.factor()
                        			.build(0.36f, null, 1.75f)
                        			.melee().multiplier(-0.2f, -0.1f, 0.08f, 0.17f)
                        			.build(1225, 2.75f, 5.6f, Tiers.NETHERITE)

                        			.ranged().multiplier(-0.2f)
                        			.build(1089, 0.0f, 0.13f, 0.08f, -0.07f)

                        			.armor().multiplier(-0.25f, 0.01f, 0.08f, 0.11f)
                        			.unique(39.0f, 3.0f, 8.0f, 7.0f, 3.0f)
                        			.build(1.5f, 3.5f, 0.48f, 0.064f, 0.05f)

                        			.build()),

            Map.entry("ignitium",

                    		MaterialStatsData.builder()
                        					.stats(MaterialStatsID.METAL_ALL)

                        			.melee().multiplier(0.0f, 0.24f, 0.04f, -0.15f)
                        			.build(1404, 3.6f, 7.7f, Tiers.NETHERITE)

                        			.ranged().multiplier(0.0f)
                        			.build(1404, -0.12f, 0.08f, -0.08f, 0.07f)

                        			.armor().multiplier(0.0f, 0.04f, 0.24f, -0.1f)
                        			.unique(57.42f, 4.0f, 9.0f, 8.0f, 4.0f)
                        			.build(4.0f, 2.0f, 0.95f, 0.05f, 0.1f)

                        			.build()),

            Map.entry("witherite",

                    		MaterialStatsData.builder()
                        					.stats(MaterialStatsID.METAL_ALL)

                        			.melee().multiplier(0.12f, 0.0f, 0.1f, 0.2f)
                        			.build(1095, 3.2f, 8.4f, Tiers.NETHERITE)

                        			.ranged().multiplier(0.12f)
                        			.build(1095, -0.1f, 0.15f, 0.0f, -0.15f)

                        			.armor().multiplier(0.08f, 0.1f, 0.12f, 0.08f)
                        			.unique(52.9f, 3.5f, 8.5f, 7.0f, 3.5f)
                        			.build(2.5f, 2.5f, 0.5f, 0.08f, 0.1f)

                        			.build()));

    /**
     * Returns the stats() list of the named entry, or an empty list when the name is absent or its
     * stats are null. Callers can therefore loop over the result without a null check.
     */
    public static List<MaterialStatsID> getSupportedStatsId(String name) {
    	MaterialStatsData data = ADDON_MATERIALS.get(name);
    	return data != null && data.stats() != null ? data.stats() : List.of();
    	
    }
	
    /**
     * Set once by the constructor; its path is the root that every relative file path is resolved
     * against.
     */
    private final PackOutput output;

    public MaterialStatsProvider(PackOutput packOutput) {
        this.output = packOutput;
    }

    @Override
    @Nonnull
    public String m_6055_() {
        return "TCAE Addon Material Stats";
    }

    @Override
    @Nonnull
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        Path outPath = this.output.m_245114_();

        for (Map.Entry<String, MaterialStatsData> entry : ADDON_MATERIALS.entrySet()) {
            // The file name is the map key plus .json, so renaming a key renames the written file.
            writeJson(cache, outPath, BASE_STATS + entry.getKey() + ".json", entry.getValue().toJson());
        }

        // Every write finished in the loop above, so the future is already complete. A failed
        // write throws out of this method instead of completing the future exceptionally.
        return CompletableFuture.completedFuture(null);
    }

    private static void writeJson(CachedOutput cache, Path out, String relativePath, JsonElement json) {
        try {
            Path file = out.resolve(relativePath);
            // Creates the nested stats directories if they are missing, and does nothing when they
            // already exist.
            Files.createDirectories(file.getParent());
            // Bytes are UTF-8 so that the hash below and the stored file cover exactly the same
            // content.
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // The cache receives the bytes together with their SHA-1 hash.
            cache.m_213871_(file, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Wrote {}", relativePath);
        } catch (Exception e) {
            throw new RuntimeException("Failed to write " + relativePath, e);
        }
    }
}
