/*
 * Adds the mod's bundled datapacks to the server-data pack list when the config turns them on. On
 * each pack-finder event it looks up the mod's own file and checks the configured material list
 * against MATERIAL_PACKS and the armor-patch switch. For each enabled pack it resolves a folder
 * under datapacks in that file; only folders that exist are offered to the game, at the top
 * position, under the id tconarmorex/<folder>.
 */
package teldera.patch.tconstruct.armorex.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.locating.IModFile;
import net.minecraftforge.resource.PathPackResources;

import teldera.patch.tconstruct.armorex.TCAEConfig;

@Mod.EventBusSubscriber(modid = "tconarmorex", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DatapackEvents {

    /**
     * Keys are entries expected in the LOAD_MATERIALS config list, and values are folder names
     * under datapacks. For example, a config containing "cataclysm" registers
     * datapacks/cataclysm_materials as tconarmorex/cataclysm_materials.
     */
    private static final Map<String, String> MATERIAL_PACKS = Map.of(
        "cataclysm", "cataclysm_materials"
    );

    @SubscribeEvent
    public static void addPackFinders(AddPackFindersEvent event) {
        // Resource-pack passes are ignored, since these folders are only registered as server
        // data.
        if (event.getPackType() != PackType.SERVER_DATA) return;

        IModFile modFile = ModList.get().getModFileById("tconarmorex").getFile();
        List<? extends String> enabledMods = TCAEConfig.LOAD_MATERIALS();

        for (var entry : MATERIAL_PACKS.entrySet()) {
            if (!enabledMods.contains(entry.getKey())) continue;
            registerPack(event, modFile, entry.getValue());
        }

        if (TCAEConfig.TC_ARMOR_PATCH()) {
            registerPack(event, modFile, "tconstruct_armor_patch");
        }
    }

    private static void registerPack(AddPackFindersEvent event, IModFile modFile, String packName) {
        Path packPath = modFile.findResource("datapacks", packName);
        // A missing folder is skipped quietly, so a config entry whose pack is not shipped
        // registers nothing.
        if (!Files.exists(packPath)) return;

        event.addRepositorySource(consumer -> {
            Pack pack = Pack.m_245429_(
                "tconarmorex/" + packName,
                Component.m_237115_("datapack.tconarmorex." + packName),
                false,
                (id) -> new PathPackResources(id, true, packPath),
                PackType.SERVER_DATA,
                Pack.Position.TOP,
                PackSource.f_10528_
            );
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }
}
