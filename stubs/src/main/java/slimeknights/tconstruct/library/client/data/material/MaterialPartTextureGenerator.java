// Plain stand-in for slimeknights.tconstruct.library.client.data.material.MaterialPartTextureGenerator (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.material;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.client.data.GenericTextureGenerator;
import slimeknights.tconstruct.library.client.data.spritetransformer.FramesSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.IRecolorSpriteTransformer;

/**
 * Writes, for every material and every part sprite sharing one of its stat types, the recoloured sprite
 * textures/&lt;sprite&gt;_&lt;material suffix&gt;.png. The base is textures/&lt;sprite&gt;_&lt;fallback&gt;.png for the first
 * fallback that exists, else textures/&lt;sprite&gt;.png (sprites with no base are skipped).
 */
public class MaterialPartTextureGenerator extends GenericTextureGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger("MaterialPartTextureGenerator");
    private final AbstractPartSpriteProvider parts;
    private final AbstractMaterialSpriteProvider[] materials;

    public MaterialPartTextureGenerator(PackOutput packOutput, ExistingFileHelper existingFileHelper, AbstractPartSpriteProvider parts, AbstractMaterialSpriteProvider... materials) {
        super(packOutput, existingFileHelper, "textures");
        this.parts = parts;
        this.materials = materials;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        GreyToSpriteTransformer.reader = this::read;
        List<CompletableFuture<?>> tasks = new ArrayList<>();
        Set<ResourceLocation> missing = new HashSet<>();
        for (AbstractMaterialSpriteProvider provider : materials) {
            for (AbstractMaterialSpriteProvider.MaterialSpriteInfoBuilder material : provider.getMaterials()) {
                for (AbstractPartSpriteProvider.PartSpriteInfo part : parts.getSprites()) {
                    if (part.statTypes().stream().noneMatch(material::supportStatType)) continue;
                    ResourceLocation base = findBase(part.path(), material.getFallbacks());
                    if (base == null) {
                        if (missing.add(part.path())) LOGGER.warn("No base texture for sprite {}", part.path());
                        continue;
                    }
                    ResourceLocation out = new ResourceLocation(part.path().m_135827_(), part.path().m_135815_() + "_" + suffix(material.getTexture()));
                    IRecolorSpriteTransformer transformer = material.getTransformer();
                    tasks.add(saveImage(cache, out, transformer.transformCopy(read(base), true)));
                    if (transformer instanceof FramesSpriteTransformer frames && existingFileHelper.exists(frames.metaPath(), PackType.CLIENT_RESOURCES, ".png.mcmeta", "textures")) {
                        tasks.add(saveBytes(cache, pathProvider.file(out, "png.mcmeta"), bytes(frames.metaPath(), ".png.mcmeta")));
                    }
                }
            }
        }
        return CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new));
    }

    @Override
    public String m_6055_() { return "Material Part Textures: " + parts.getName(); }

    /** File-name suffix of a material: its path, prefixed by its namespace unless it is a Tinkers' material. */
    public static String suffix(ResourceLocation material) {
        return "tconstruct".equals(material.m_135827_()) ? material.m_135815_() : material.m_135827_() + "_" + material.m_135815_();
    }

    @Nullable
    private ResourceLocation findBase(ResourceLocation sprite, String[] fallbacks) {
        for (String fallback : fallbacks) {
            ResourceLocation path = new ResourceLocation(sprite.m_135827_(), sprite.m_135815_() + "_" + fallback);
            if (existingFileHelper.exists(path, PackType.CLIENT_RESOURCES, ".png", "textures")) return path;
        }
        return existingFileHelper.exists(sprite, PackType.CLIENT_RESOURCES, ".png", "textures") ? sprite : null;
    }

    private NativeImage read(ResourceLocation texture) {
        try {
            return NativeImage.m_85058_(new ByteArrayInputStream(bytes(texture, ".png")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] bytes(ResourceLocation file, String suffix) {
        try (InputStream in = existingFileHelper.getResource(file, PackType.CLIENT_RESOURCES, suffix, "textures").open()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
