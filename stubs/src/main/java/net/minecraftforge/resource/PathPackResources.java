// Plain stand-in for net.minecraftforge.resource.PathPackResources (Forge).
package net.minecraftforge.resource;

import java.nio.file.Path;
import net.minecraft.server.packs.PackResources;

/** A pack served from a folder (a mod file's folder is seen with all its roots, see the host's ModFile). */
public class PathPackResources implements PackResources {
    private final String packId;
    private final Path source;

    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        this.packId = packId;
        this.source = source;
    }

    @Override
    public Path getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "PathPackResources[" + packId + " at " + source + "]";
    }
}
