// Stand-in host: a mod file made of resource folders, seen as one (like Forge's union file system over a mod jar).
package net.minecraftforge.fml.loading;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public record ModFile(List<Path> roots) implements IModFile, IModFileInfo {
    /** The mod's own resources and its generated data. */
    public static final ModFile MOD = of("src/main/resources", "src/generated/resources");
    /** The resources of the stand-in Minecraft, Forge, Mantle and TC. */
    public static final ModFile STAND_INS = of("stubs/src/main/resources");

    private static ModFile of(String... roots) {
        return new ModFile(java.util.Arrays.stream(roots).map(r -> Path.of(r).toAbsolutePath().normalize()).toList());
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public Path findResource(String... path) {
        Path rel = Path.of("", path);
        return roots.stream().map(r -> r.resolve(rel)).filter(Files::exists).findFirst().orElse(roots.get(0).resolve(rel));
    }

    /** Every existing copy of a path across the roots of the mod file holding it; just the path when no mod file holds it. */
    public static List<Path> union(Path path) {
        Path p = path.toAbsolutePath().normalize();
        for (ModFile file : List.of(MOD, STAND_INS))
            for (Path root : file.roots)
                if (p.startsWith(root))
                    return file.roots.stream().map(r -> r.resolve(root.relativize(p))).filter(Files::exists).toList();
        return List.of(p);
    }
}
