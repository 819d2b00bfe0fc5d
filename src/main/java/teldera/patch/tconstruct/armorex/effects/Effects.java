/*
 * Looks up mob effects by "namespace:path" string and caches them in a concurrent map, pre-seeded
 * with the registered triggered effect.
 */
package teldera.patch.tconstruct.armorex.effects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.register.EffectRegister;

public class Effects {
    private static final Map<String, MobEffect> CACHE = new ConcurrentHashMap<>();

    static {
        // Runs once when `Effects` is first loaded, so `EffectRegister.TRIGGERED.get()` is called
        // at that moment.
        CACHE.put("tconarmorex:triggered", EffectRegister.TRIGGERED.get());
    }

    /**
     * Splits on the first ':' only, so "a:b:c" resolves namespace "a" and path "b:c". A string
     * with no ':' fails with `ArrayIndexOutOfBoundsException`. If the lookup yields null,
     * `computeIfAbsent` stores nothing, so the next call looks it up again.
     */
    public static MobEffect getOrCreate(String path) {
        return CACHE.computeIfAbsent(path, key -> {
            String[] parts = key.split(":",2);
            return ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]));
        });
    }

}
