// Plain stand-in for net.minecraft.server.packs.repository.RepositorySource (Minecraft).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}
