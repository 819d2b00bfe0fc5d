// Plain stand-in for slimeknights.tconstruct.library.materials.MaterialRegistry (Tinkers' Construct).
package slimeknights.tconstruct.library.materials;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialManager;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.tools.stats.GripMaterialStats;
import slimeknights.tconstruct.tools.stats.HandleMaterialStats;
import slimeknights.tconstruct.tools.stats.HeadMaterialStats;
import slimeknights.tconstruct.tools.stats.LimbMaterialStats;
import slimeknights.tconstruct.tools.stats.StatlessMaterialStats;

/** The material registry: definitions, stats and traits loaded from data packs. */
public final class MaterialRegistry implements IMaterialRegistry {
    /** Trait fallback group of the armor stat types. */
    public static final MaterialStatsId ARMOR = new MaterialStatsId("tconstruct", "armor");
    private static final MaterialRegistry INSTANCE = new MaterialRegistry();

    private final MaterialStatsManager stats = new MaterialStatsManager();
    private final MaterialTraitsManager traits = new MaterialTraitsManager();
    private final MaterialManager materials = new MaterialManager(loaded -> this.loaded = loaded);
    private final Map<MaterialStatsId, MaterialStatsId> fallbacks = new HashMap<>();
    @Nullable
    private Map<MaterialId, IMaterial> loaded;

    private MaterialRegistry() {
        registerStatType(HeadMaterialStats.TYPE, null);
        registerStatType(HandleMaterialStats.TYPE, null);
        registerStatType(LimbMaterialStats.TYPE, null);
        registerStatType(GripMaterialStats.TYPE, null);
        for (StatlessMaterialStats stat : StatlessMaterialStats.values()) registerStatType(stat.getType(), null);
    }

    public static IMaterialRegistry getInstance() { return INSTANCE; }

    /** Adds the material loaders to every data pack reload. */
    public static void init() {
        // This stub only adds the reload listeners. Tinkers' Construct also sends the loaded
        // materials, stats and traits to clients when data packs sync, and nothing here does that.
        MinecraftForge.EVENT_BUS.addListener(MaterialRegistry::addDataPackListeners);
    }

    private static void addDataPackListeners(AddReloadListenerEvent event) {
        event.addListener(INSTANCE.materials);
        event.addListener(INSTANCE.stats);
        event.addListener(INSTANCE.traits);
    }

    /** True once definitions, stats and traits have all been loaded. */
    public static boolean isFullyLoaded() {
        return INSTANCE.loaded != null && INSTANCE.stats.isLoaded() && INSTANCE.traits.isLoaded();
    }

    @Override
    public IMaterial getMaterial(MaterialId id) {
        return loaded == null ? IMaterial.UNKNOWN : loaded.getOrDefault(id, IMaterial.UNKNOWN);
    }

    @Override
    public Collection<IMaterial> getAllMaterials() { return loaded == null ? List.of() : loaded.values(); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId material, MaterialStatsId statType) {
        return Optional.ofNullable((T) stats.getStats(material).get(statType));
    }

    @Override
    public List<ModifierEntry> getTraits(MaterialId material, MaterialStatsId statType) {
        MaterialTraits found = traits.getTraits(material);
        if (found == null) return List.of();
        List<ModifierEntry> list = found.getTraits(statType);
        MaterialStatsId fallback = fallbacks.get(statType);
        if (list == null && fallback != null) list = found.getTraits(fallback);
        return list == null ? found.getDefaultTraits() : list;
    }

    @Override
    public void registerStatType(MaterialStatType<?> type, @Nullable MaterialStatsId fallback) {
        stats.registerStatType(type);
        if (fallback != null) fallbacks.put(type.getId(), fallback);
    }
}
