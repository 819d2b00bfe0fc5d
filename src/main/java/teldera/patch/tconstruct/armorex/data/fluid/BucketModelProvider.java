/*
 * Writes one item model JSON for each molten metal fluid that FluidRegister lists, so each bucket
 * is drawn with its fluid through the fluid container loader. The run method turns each list key
 * into a bucket id and a fluid id and hands them to writeBucketModel, which builds the model and
 * passes it to writeJson for hashing and caching. All writing happens inline, so the returned
 * future is already complete.
 */
package teldera.patch.tconstruct.armorex.data.fluid;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.register.FluidRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.registration.object.FlowingFluidObject;

/**
 * Generates bucket item models for all molten fluids registered within TCAE.
 */
public class BucketModelProvider implements DataProvider {
    private static final Logger  LOGGER = LoggerFactory.getLogger("tconarmorex/BucketModelProvider");
    /**
     * Pretty printing and disabled HTML escaping keep the written JSON readable and its bytes the
     * same from run to run.
     */
    private static final Gson    GSON   = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final PackOutput output;

    public BucketModelProvider(PackOutput output) {
        this.output = output;
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        Path out = output.m_245114_();

        // Molten metals
        for (Map.Entry<String, FlowingFluidObject<?>> entry : FluidRegister.getMoltenMetalList()) {
            String name     = entry.getKey();
            // For a key such as ignitium, this gives the bucket id molten_ignitium_bucket and the
            // fluid id tconarmorex:molten_ignitium.
            String bucketId = "molten_" + name + "_bucket";
            String fluidId  = "tconarmorex:molten_" + name;

            writeBucketModel(cache, out, bucketId, fluidId);
        }

        // Any write failure has already been thrown from writeJson as a RuntimeException, so it
        // never reaches this future.
        return CompletableFuture.completedFuture(null);
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Fluid Bucket Models";
    }

    // ── Writers ───────────────────────────────────────────────────────────────

    private static void writeBucketModel(CachedOutput cache, Path out, String bucketId, String fluidId) {
        // Map.of has no fixed iteration order, so the TreeMap sorts the keys alphabetically; the
        // output bytes, and so their hash, stay stable between runs.
        JsonElement json = GSON.toJsonTree(new java.util.TreeMap<>(Map.of(
                "parent", "forge:item/bucket_drip",
                "flip_gas", false,
                "fluid", fluidId,
                "loader", "tconstruct:fluid_container"
        )));
        writeJson(cache, out,
                "assets/tconarmorex/models/item/" + bucketId + ".json",
                json);
    }

    /**
     * Resolves the relative path under the pack output root and creates the missing parent
     * folders. It then encodes the JSON as UTF-8 and hands the bytes with their SHA-1 hash to the
     * cache. Any exception is wrapped with the path and aborts the run.
     */
    private static void writeJson(CachedOutput cache, Path out, String path, JsonElement json) {
        try {
            Path   file  = out.resolve(path);
            Files.createDirectories(file.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(file, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Wrote {}", path);
        } catch (Exception e) {
            throw new RuntimeException("Failed to write " + path, e);
        }
    }
}
