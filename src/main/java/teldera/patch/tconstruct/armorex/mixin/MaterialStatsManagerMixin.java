/*
 * Rewrites loaded material stats before TC finishes loading them. The injection splits the map
 * into patch entries, whose key path names another material, and ordinary ones. Ordinary materials
 * get their default entry expanded in place. Patch entries are removed from the map, expanded the
 * same way, then merged over their target's stats, and a patch whose target isn't in the map is
 * dropped.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.data.MaterialStatsData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;

/**
 * Joins the armour-patch stats files ({@code tinkering/materials/stats/armorpatch/<ns>/<material>.json}) into the
 * stats of {@code <ns>:<material>}, after {@link MaterialStatsData#processStats} filled them from their
 * {@code tconarmorex:default} entry; any other material's {@code tconarmorex:default} entry is processed in place.
 */
@Mixin(value = MaterialStatsManager.class, remap = false)
public abstract class MaterialStatsManagerMixin {

    /**
     * Running at the head of finishLoad means TC only sees the merged map and never sees the patch
     * entries.
     */
    @Inject(method = "finishLoad", at = @At("HEAD"))
    private void tconarmorex$joinStatsPatch(Map<ResourceLocation, Map<ResourceLocation, JsonObject>> map,
                                            ResourceManager manager, CallbackInfo ci) {
        Map<ResourceLocation, Map<ResourceLocation, JsonObject>> patches = new HashMap<>();
        // An explicit iterator lets patch entries be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<ResourceLocation, Map<ResourceLocation, JsonObject>>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ResourceLocation, Map<ResourceLocation, JsonObject>> entry = it.next();
            // Only the key's path is parsed, and a non-null result is the material the patch
            // targets.
            ResourceLocation target = Util.tryParseAsPatch(entry.getKey().m_135815_());
            if (target != null) {
                // If two patches name the same target, only the last one seen is kept, because put
                // replaces.
                patches.put(target, entry.getValue());
                it.remove();
            } else {
                tconarmorex$process(entry.getKey(), entry.getValue());
            }
        }
        // Merging waits until after the loop, so every target has already been processed as an
        // ordinary material.
        patches.forEach((target, stats) -> {
            Map<ResourceLocation, JsonObject> targetStats = map.get(target);
            if (targetStats != null) {
                tconarmorex$process(target, stats);
                // putAll lets a patch's entries replace the target's entries that have the same
                // stats id.
                targetStats.putAll(stats);
            }
        });
    }

    /** Fills the stats from the {@code tconarmorex:default} entry, then drops that entry. */
    @Unique
    private static void tconarmorex$process(ResourceLocation material, Map<ResourceLocation, JsonObject> stats) {
        // Maps without the default key are left untouched.
        if (!stats.containsKey(MaterialStatsData.DEFAULT_KEY)) return;
        try {
            MaterialStatsData.processStats(stats);
        } catch (RuntimeException e) {
            // On failure the error is logged and the default entry is removed, so it is not passed
            // on to TC; the other entries are kept.
            TCAE.LOGGER.error("Failed to apply {} to the stats of {}: {}", MaterialStatsData.DEFAULT_KEY, material, e.getMessage());
            stats.remove(MaterialStatsData.DEFAULT_KEY);
        }
    }
}
