// Plain stand-in for slimeknights.tconstruct.library.materials.IMaterialRegistry (Tinkers' Construct).
package slimeknights.tconstruct.library.materials;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** Loaded materials with their stats and traits, and the registered stat types. */
public interface IMaterialRegistry {
    /** The material, or {@link IMaterial#UNKNOWN} when not loaded. */
    IMaterial getMaterial(MaterialId id);

    Collection<IMaterial> getAllMaterials();

    <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId material, MaterialStatsId statType);

    /** Traits for the stat type; else those of its fallback group (e.g. armor); else the default traits. */
    List<ModifierEntry> getTraits(MaterialId material, MaterialStatsId statType);

    /** Registers a stat type; its traits fall back to the traits of {@code fallback} when set. */
    void registerStatType(MaterialStatType<?> type, @Nullable MaterialStatsId fallback);
}
