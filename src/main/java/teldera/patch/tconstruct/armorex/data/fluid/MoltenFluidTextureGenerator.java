/*
 * Produces recoloured molten fluid textures for a fixed list of five metals from one shared set of
 * greyscale base images. The run method loads the still, flowing and camera bases from this mod's
 * classpath and recolours copies of them with each metal's GreyToColorMapping. It saves them
 * through the inherited saveImage and copies the still and flowing mcmeta files next to them. The
 * bases are closed after the loop, and the returned future completes once every save and copy task
 * has finished. If any base image is missing, nothing is written.
 */
package teldera.patch.tconstruct.armorex.data.fluid;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.ExistingFileHelper;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.data.material.MaterialSpriteProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.client.data.GenericTextureGenerator;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping;
import slimeknights.tconstruct.library.client.data.spritetransformer.RecolorSpriteTransformer;

/**
 * Generates textures and mcmeta for all TCAE molten fluids.
 */
public class MoltenFluidTextureGenerator extends GenericTextureGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/MoltenFluidTextureGenerator");
    /**
     * BASE serves both as the folder handed to the superclass and as the classpath location of the
     * greyscale bases and mcmeta files.
     */
    private static final String BASE = "fluid/molten/";

    private record FluidConfig(String name, GreyToColorMapping mapping) {}

    /**
     * Each name becomes the output folder for that metal's three textures and two mcmeta files.
     */
    private static final List<FluidConfig> FLUIDS = List.of(
            new FluidConfig("ancient_metal", MaterialSpriteProvider.ANCIENT_METAL),
            new FluidConfig("black_steel", MaterialSpriteProvider.BLACK_STEEL),
            new FluidConfig("cursium", MaterialSpriteProvider.CURSIUM),
            new FluidConfig("ignitium", MaterialSpriteProvider.IGNITIUM),
            new FluidConfig("witherite", MaterialSpriteProvider.WITHERITE)

    );

    private final PackOutput output;

    public MoltenFluidTextureGenerator(PackOutput output, ExistingFileHelper existingFileHelper) {
        // Passing textures/fluid/molten/ as the folder makes the locations given to saveImage,
        // such as ignitium/still, land below it.
        super(output, existingFileHelper, "textures/" + BASE);
        // The output is kept here because copyMcmeta writes files directly instead of going
        // through saveImage.
        this.output = output;
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        NativeImage still   = loadBase("still.png");
        NativeImage flowing = loadBase("flowing.png");
        NativeImage camera  = loadBase("camera.png");

        // If any base is missing, the ones that did load are closed to free their native memory,
        // and a completed future is returned so the data run continues with no textures written.
        if (still == null || flowing == null || camera == null) {
            LOGGER.error("Missing greyscale fluid base textures at assets/{}/textures/{}/", "tconarmorex", BASE);
            if (still   != null) still.close();
            if (flowing != null) flowing.close();
            if (camera  != null) camera.close();
            return CompletableFuture.completedFuture(null);
        }

        List<CompletableFuture<?>> tasks = new ArrayList<>();

        for (FluidConfig fluid : FLUIDS) {
            // transformCopy recolours a copy and leaves the base untouched, so the same three
            // bases are reused for every fluid in the loop.
            RecolorSpriteTransformer transformer = new RecolorSpriteTransformer(fluid.mapping);
            NativeImage recolorStill   = transformer.transformCopy(still, false);
            NativeImage recolorFlowing = transformer.transformCopy(flowing, false);
            NativeImage recolorCamera  = transformer.transformCopy(camera, false);

            String sub = fluid.name + "/";
            tasks.add(saveImage(cache, TCAE.get(sub + "still"), recolorStill));
            tasks.add(saveImage(cache, TCAE.get(sub + "flowing"), recolorFlowing));
            tasks.add(saveImage(cache, TCAE.get(sub + "camera"), recolorCamera));
            // Only still and flowing get mcmeta files; camera is saved without one.
            tasks.add(copyMcmeta(cache, "still.png.mcmeta", fluid.name + "/still"));
            tasks.add(copyMcmeta(cache, "flowing.png.mcmeta", fluid.name + "/flowing"));
        }

        // The bases can be closed here because all recoloured copies were taken from them inside
        // the loop above.
        still.close();
        flowing.close();
        camera.close();

        // The combined future completes once every save and mcmeta task has finished, and it fails
        // if any of them fails.
        return CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new));
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Molten Fluid Textures";
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    @Nullable
    private NativeImage loadBase(String filename) {
        // The leading slash makes the lookup absolute from the classpath root instead of relative
        // to this class's package.
        String classpath = "/assets/tconarmorex/textures/" + BASE + filename;
        try (InputStream stream = getClass().getResourceAsStream(classpath)) {
            if (stream == null) {
                LOGGER.error("Resource not found on classpath: {}", classpath);
                return null;
            }
            // The image is decoded straight from the stream, which the try block then closes.
            NativeImage img = NativeImage.m_85058_(stream);
            LOGGER.info("Loaded greyscale base: {}", classpath);
            return img;
        } catch (IOException e) {
            LOGGER.error("Failed to load greyscale base: {}", classpath, e);
            return null;
        }
    }

    /**
     * A missing mcmeta file only logs a warning and yields a completed future, so its texture is
     * still saved without animation metadata. Write errors inside the async task are logged and
     * not rethrown, so that future also completes normally.
     */
    private CompletableFuture<?> copyMcmeta(CachedOutput cache, String srcFilename, String destSub) {
        String classpath = "/assets/tconarmorex/textures/" + BASE + srcFilename;

        try (InputStream stream = getClass().getResourceAsStream(classpath)) {
            if (stream == null) {
                LOGGER.warn("Mcmeta not found on classpath: {}", classpath);
                return CompletableFuture.completedFuture(null);
            }
            // The bytes are read now because try-with-resources closes the stream when this method
            // returns, before the async write runs.
            byte[] bytes = stream.readAllBytes();
            return CompletableFuture.runAsync(() -> {
                try {
                    // For destSub ignitium/still, this resolves to
                    // assets/tconarmorex/textures/fluid/molten/ignitium/still.png.mcmeta under the
                    // pack output root.
                    Path destFile = output.m_245114_()
                            .resolve("assets/tconarmorex/textures/" + BASE + destSub + ".png.mcmeta");
                    Files.createDirectories(destFile.getParent());
                    cache.m_213871_(destFile, bytes, Hashing.sha1().hashBytes(bytes));
                    LOGGER.info("Copied mcmeta to {}", destFile);
                } catch (IOException e1) {
                    LOGGER.error("Failed to copy mcmeta to {}", destSub, e1);
                }
            });
        } catch (IOException e) {
            LOGGER.error("Failed to read mcmeta: {}", classpath, e);
            return CompletableFuture.completedFuture(null);
        }
    }
}
