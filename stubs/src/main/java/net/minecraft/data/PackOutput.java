// Plain stand-in for net.minecraft.data.PackOutput (Minecraft).
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) { this.outputFolder = outputFolder; }

    /** getOutputFolder */
    public Path m_245114_() { return outputFolder; }

    /** getOutputFolder(Target) */
    public Path m_247566_(Target target) { return outputFolder.resolve(target.directory); }

    public PathProvider createPathProvider(Target target, String kind) { return new PathProvider(m_247566_(target), kind); }

    public enum Target {
        /**
         * The game's enum also has a reports target, which this one lacks.
         */
        DATA_PACK("data"), RESOURCE_PACK("assets");

        final String directory;

        Target(String directory) { this.directory = directory; }
    }

    /** Files of one kind: &lt;root&gt;/&lt;ns&gt;/&lt;kind&gt;/&lt;path&gt;.&lt;ext&gt;. */
    public record PathProvider(Path root, String kind) {
        public Path file(ResourceLocation id, String extension) {
            return root.resolve(id.m_135827_()).resolve(kind).resolve(id.m_135815_() + "." + extension);
        }

        public Path json(ResourceLocation id) { return file(id, "json"); }
    }
}
