// Plain stand-in for net.minecraft.server.packs.repository.Pack (Minecraft).
package net.minecraft.server.packs.repository;

import java.nio.file.Files;
import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public record Pack(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
                   Position position, PackSource source) {

    /** readMetaAndCreate: null when the pack has no readable pack.mcmeta. */
    @Nullable
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position position, PackSource source) {
        try (PackResources pack = resources.open(id)) {
            // Only checks that pack.mcmeta exists as a file; the game's readMetaAndCreate also
            // reads its pack section and gives null when that section is missing or cannot be
            // parsed.
            if (!Files.isRegularFile(pack.getSource().resolve("pack.mcmeta"))) return null;
        }
        return new Pack(id, title, required, resources, type, position, source);
    }

    public PackResources open() { return resources.open(id); }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    public enum Position { TOP, BOTTOM }
}
