/*
 * While TCAEConfig.TC_ARMOR_PATCH() is on, rewrites the tool definition JSON map before
 * ToolDefinitionLoader reads it, so the listed TC tools take this mod's definitions under their TC
 * ids. With the config off, the map is left as it is.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TCAEConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader;

@Mixin(value = ToolDefinitionLoader.class, remap = false)
public abstract class ToolDefinitionLoaderMixin {
    /**
     * Paths that may exist under both namespaces; for each one, this mod's entry is copied over
     * TC's and then removed from its own id.
     */
    @Unique
    private static final String[] OVERRIDE_PATH = {
            "plate_chestplate",
            "plate_leggings",
            "plate_shield",

            "travelers_helmet",
            "travelers_chestplate",
            "travelers_leggings",
            "travelers_boots",
    };

    /**
     * Paths whose TC definitions are removed outright, with no replacement, when the patch is on.
     */
    @Unique
    private static final String[] DEPRIVED_PATH = {
    };

    @Inject(method = "m_5787_", at = @At("HEAD"))
    private void tconarmorex$overrideDefinitions(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci) {
        if (!TCAEConfig.TC_ARMOR_PATCH()) return;

        for (String name : DEPRIVED_PATH)
            map.remove(TConstruct.getResource(name));

        // Example: for plate_shield, the JSON under TCAE.get("plate_shield") is stored under
        // TConstruct.getResource("plate_shield"), replacing TC's, then removed from this mod's key
        // so it is not loaded twice. If this mod has no entry for a path, TC's definition is kept
        // and the remove does nothing.
        for (String path : OVERRIDE_PATH) {
            ResourceLocation ourKey = TCAE.get(path);
            ResourceLocation tcKey = TConstruct.getResource(path);

            JsonElement ourData = map.get(ourKey);
            if (ourData != null)
                map.put(tcKey, ourData);

            map.remove(ourKey);
        }
    }
}
