// Plain stand-in for slimeknights.tconstruct.library.client.data.GenericTextureGenerator (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

/** A data provider writing PNG images to assets/&lt;ns&gt;/&lt;folder&gt;/&lt;path&gt;.png. */
public abstract class GenericTextureGenerator implements DataProvider {
    protected final PackOutput.PathProvider pathProvider;
    @Nullable
    protected final ExistingFileHelper existingFileHelper;

    public GenericTextureGenerator(PackOutput packOutput, @Nullable ExistingFileHelper existingFileHelper, String folder) {
        this.pathProvider = packOutput.createPathProvider(PackOutput.Target.RESOURCE_PACK, folder);
        this.existingFileHelper = existingFileHelper;
    }

    /** Writes the image (then closes it). */
    protected CompletableFuture<?> saveImage(CachedOutput cache, ResourceLocation location, NativeImage image) {
        // Unlike Tinkers' Construct, this stub does not mark the image as generated in the
        // existing file helper.
        return saveBytes(cache, pathProvider.file(location, "png"), png(image));
    }

    protected static CompletableFuture<?> saveBytes(CachedOutput cache, Path path, byte[] bytes) {
        try {
            cache.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private static byte[] png(NativeImage image) {
        try (image) {
            return image.asByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
