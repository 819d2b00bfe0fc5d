// Plain stand-in for net.minecraftforge.fml.config.ModConfig (Forge).
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ModConfig {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private final IEventBus modBus;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, IEventBus modBus) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        this.modBus = modBus;
        CONFIGS.add(this);
    }

    /** Loads every config of the type from {@code dir/<modid>-<type>.toml} (written with defaults when missing or wrong) and posts Loading on its mod's bus. */
    public static void loadConfigs(Type type, Path dir) {
        // Files are read once per call; Forge also watches them and posts a Reloading event after
        // edits, which this stub never does.
        for (ModConfig config : CONFIGS) {
            if (config.type != type) continue;
            try {
                config.spec.load(dir.resolve(config.fileName));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config.modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    public enum Type { COMMON, CLIENT, SERVER }
}
