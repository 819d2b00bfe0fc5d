// Plain stand-in for net.minecraftforge.fml.ModList (Forge).
package net.minecraftforge.fml;

import java.util.Map;
import net.minecraftforge.fml.loading.ModFile;
import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * Fixed ids here; Forge lists whatever mods its loader found.
     */
    private final Map<String, IModFileInfo> mods = Map.of(
            "minecraft", ModFile.STAND_INS, "forge", ModFile.STAND_INS, "mantle", ModFile.STAND_INS,
            "tconstruct", ModFile.STAND_INS, "tconarmorex", ModFile.MOD);

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId) || net.minecraftforge.fml.loading.Launcher.isConstructed(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }
}
