// Plain stand-in for net.minecraft.server.packs.PackResources (Minecraft).
package net.minecraft.server.packs;

import java.nio.file.Path;

/** A pack's files; the stand-in serves packs from a root folder (holding pack.mcmeta, data/, assets/). */
public interface PackResources extends AutoCloseable {
    Path getSource();

    @Override
    default void close() {}
}
