/*
 * Before the station layout loader reads its JSON map, drops one of two competing sets of layouts
 * so that only one reaches the loader, chosen by TCAEConfig.TC_ARMOR_PATCH().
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
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;

@Mixin(value = StationSlotLayoutLoader.class, remap = false)
public abstract class StationSlotLayoutLoaderMixin {
    @Inject(method = "m_5787_", at = @At("HEAD"))
    private void tconarmorex$overrideLayouts(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci) {
        // With the patch on, TC's plate_armor layout is removed so this mod's plate_small and
        // plate_large layouts are the ones loaded. With it off, those two are removed and TC's
        // plate_armor stays.
        if (TCAEConfig.TC_ARMOR_PATCH()) {
            map.remove(TConstruct.getResource("plate_armor"));
        } else {
            map.remove(TCAE.get("plate_small"));
            map.remove(TCAE.get("plate_large"));
        }
    }
}
