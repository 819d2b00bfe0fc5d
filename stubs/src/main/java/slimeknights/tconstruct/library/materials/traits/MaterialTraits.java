// Plain stand-in for slimeknights.tconstruct.library.materials.traits.MaterialTraits (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.traits;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** Traits of one material: default traits, and traits for some stat types. */
public record MaterialTraits(List<ModifierEntry> getDefaultTraits, Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats) {
    /** Traits set for this stat type, or null when the type has none of its own. */
    @Nullable
    public List<ModifierEntry> getTraits(MaterialStatsId statType) { return traitsPerStats.get(statType); }

    public static class Builder {
        private List<ModifierEntry> defaultTraits = List.of();
        private final Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats = new HashMap<>();

        public List<ModifierEntry> getDefaultTraits() { return defaultTraits; }

        public void setDefaultTraits(List<ModifierEntry> traits) { defaultTraits = traits; }

        public void setTraits(MaterialStatsId statType, List<ModifierEntry> traits) { traitsPerStats.put(statType, traits); }

        public MaterialTraits build() {
            Map<MaterialStatsId, List<ModifierEntry>> copy = new HashMap<>();
            traitsPerStats.forEach((k, v) -> copy.put(k, List.copyOf(v)));
            return new MaterialTraits(List.copyOf(defaultTraits), copy);
        }
    }
}
