// Plain stand-in for net.minecraft.server.packs.resources.MultiPackResourceManager (Minecraft).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/** Serves the files of pack root folders, given bottom (lowest priority) first. */
public class MultiPackResourceManager implements ResourceManager {
    private final String type;
    private final List<Path> roots;

    /**
     * Takes folder paths, where Minecraft's manager takes a list of PackResources.
     */
    public MultiPackResourceManager(PackType type, List<Path> roots) {
        this.type = type.getDirectory();
        this.roots = List.copyOf(roots);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            Path file = roots.get(i).resolve(type).resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(file));
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> top = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        listResourceStacks(path, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
        return top;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        // Keys sort by their string form, namespace first, while Minecraft's ResourceLocation
        // ordering compares the path before the namespace.
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        for (Path root : roots) {
            Path base = root.resolve(type);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path folder = ns.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.filter(Files::isRegularFile).sorted().forEach(f -> {
                            String rel = folder.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    ns.getFileName().toString(), path + "/" + rel);
                            if (filter.test(id)) out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(f));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
