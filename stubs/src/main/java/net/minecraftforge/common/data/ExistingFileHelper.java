// Plain stand-in for net.minecraftforge.common.data.ExistingFileHelper (Forge).
package net.minecraftforge.common.data;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Tells data providers which files exist: in the given pack folders, or generated earlier in this run. */
public class ExistingFileHelper {
    private final ResourceManager clientResources;
    private final ResourceManager serverData;
    private final Set<String> generated = new HashSet<>();

    /** @param packRoots pack root folders (holding assets/ and data/), lowest priority first */
    public ExistingFileHelper(List<Path> packRoots) {
        clientResources = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packRoots);
        serverData = new MultiPackResourceManager(PackType.SERVER_DATA, packRoots);
    }

    public boolean exists(ResourceLocation loc, PackType packType) {
        return generated.contains(packType + ":" + loc) || manager(packType).getResource(loc).isPresent();
    }

    public boolean exists(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix) {
        return exists(full(loc, pathSuffix, pathPrefix), packType);
    }

    public Resource getResource(ResourceLocation loc, PackType packType) throws FileNotFoundException {
        return manager(packType).getResource(loc).orElseThrow(() -> new FileNotFoundException(packType + " " + loc));
    }

    public Resource getResource(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix) throws FileNotFoundException {
        return getResource(full(loc, pathSuffix, pathPrefix), packType);
    }

    private ResourceManager manager(PackType type) {
        return type == PackType.CLIENT_RESOURCES ? clientResources : serverData;
    }

    private static ResourceLocation full(ResourceLocation loc, String suffix, String prefix) {
        return ResourceLocation.fromNamespaceAndPath(loc.m_135827_(), prefix + "/" + loc.m_135815_() + suffix);
    }
}
