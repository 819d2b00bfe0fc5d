// Plain stand-in for net.minecraft.server.Bootstrap (Minecraft).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;

/**
 * Vanilla content by registry key and vanilla id. The host calls {@link #bootStrap()} once, then registers every
 * entry of {@link #VANILLA} into the matching Forge registry before firing the registry events.
 */
public final class Bootstrap {
    public static final Map<ResourceKey<? extends Registry<?>>, Map<ResourceLocation, Object>> VANILLA = new LinkedHashMap<>();

    public static <T> T register(ResourceKey<? extends Registry<? super T>> registry, String path, T value) {
        VANILLA.computeIfAbsent(registry, k -> new LinkedHashMap<>()).put(new ResourceLocation(path), value);
        return value;
    }

    /** Runs the static registration of every class holding vanilla content. */
    public static void bootStrap() {
        Object[] touched = {SoundEvents.f_11780_, Attributes.f_22284_, MobEffects.DAMAGE_RESISTANCE, Items.f_41852_, EntityType.PLAYER};
    }
}
