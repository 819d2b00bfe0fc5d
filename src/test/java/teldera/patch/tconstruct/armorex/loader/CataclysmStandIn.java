package teldera.patch.tconstruct.armorex.loader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.Server;
import net.minecraftforge.resource.PathPackResources;

/**
 * The Cataclysm mod as the tests install it (the host finds and loads it, so {@code forge:mod_loaded cataclysm}
 * holds). Like any mod it may add a pack on AddPackFindersEvent: the datapack a test writes with {@link #serve}.
 */
@Mod("cataclysm")
@Mod.EventBusSubscriber(modid = "cataclysm", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CataclysmStandIn {
    /**
     * Read on every pack finding; null means no test pack is offered.
     */
    @Nullable
    private static Path pack;

    @SubscribeEvent
    static void addTestPack(AddPackFindersEvent event) {
        // Copied to a local so the repository source keeps the pack that was set when the packs
        // were found.
        Path root = pack;
        // Added at TOP, so its files win over every other pack with the same paths, including the
        // mod's built-in ones.
        if (root != null) event.addRepositorySource(packs -> packs.accept(Pack.m_245429_("test", Component.m_237113_("test"), false,
                id -> new PathPackResources(id, false, root), PackType.SERVER_DATA, Pack.Position.TOP, PackSource.f_10528_)));
    }

    /** Serves the files (path under data/ to content) as a datapack on top of all others, or none for null, then reloads. */
    static void serve(@Nullable Map<String, String> files) throws IOException {
        // Cleared first, so if writing a new pack fails, the next reload finds no test pack rather
        // than the previous one.
        pack = null;
        if (files != null) {
            Path root = Files.createTempDirectory("pack");
            Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 15, \"description\": \"test\"}}");
            for (Map.Entry<String, String> file : files.entrySet()) {
                // Keys are relative to data/, e.g. "ns/tags/x.json" is written to
                // data/ns/tags/x.json.
                Path path = root.resolve("data").resolve(file.getKey());
                Files.createDirectories(path.getParent());
                Files.writeString(path, file.getValue());
            }
            // Set only after every file is written, so a reload never sees a half-written pack.
            pack = root;
        }
        Server.reload();
    }

    /** Loads the COMMON config from a file of these TOML lines (other values default), or back from config/ for null, then reloads. */
    static void config(@Nullable String toml) throws IOException {
        Path dir = Path.of("config");
        if (toml != null) {
            // A fresh directory, so keys missing from the given TOML take their defaults rather
            // than the values in config/.
            dir = Files.createTempDirectory("config");
            Files.writeString(dir.resolve("tconarmorex-common.toml"), toml);
        }
        // With null this reloads from config/, which undoes an earlier test file.
        ModConfig.loadConfigs(ModConfig.Type.COMMON, dir);
        Server.reload();
    }
}
