// Plain stand-in for net.minecraftforge.common.data.ExistingFileHelper (Forge).
package net.minecraftforge.common.data;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;

/** Tells data providers which files exist in the given pack folders. */
public class ExistingFileHelper {
    private final List<Path> packRoots;

    /** @param packRoots pack root folders (holding assets/ and data/), lowest priority first */
    public ExistingFileHelper(List<Path> packRoots) {
        this.packRoots = packRoots;
    }

    public boolean exists(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix) {
        // Only the given pack folders are searched; Forge's helper also counts files marked with
        // trackGenerated, and answers true for everything when it is disabled.
        return find(full(loc, pathSuffix, pathPrefix), packType).isPresent();
    }

    public Resource getResource(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix) throws FileNotFoundException {
        ResourceLocation file = full(loc, pathSuffix, pathPrefix);
        return find(file, packType).orElseThrow(() -> new FileNotFoundException(packType + " " + file));
    }

    private Optional<Resource> find(ResourceLocation file, PackType packType) {
        return new MultiPackResourceManager(packType, packRoots).getResource(file);
    }

    private static ResourceLocation full(ResourceLocation loc, String suffix, String prefix) {
        return ResourceLocation.fromNamespaceAndPath(loc.m_135827_(), prefix + "/" + loc.m_135815_() + suffix);
    }
}
