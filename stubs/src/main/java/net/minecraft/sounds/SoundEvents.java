// Plain stand-in for net.minecraft.sounds.SoundEvents (Minecraft).
package net.minecraft.sounds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

public final class SoundEvents {
    /** BUCKET_EMPTY */
    public static final SoundEvent f_11780_ = register("item.bucket.empty");
    /** BUCKET_FILL */
    public static final SoundEvent f_11783_ = register("item.bucket.fill");
    public static final SoundEvent GENERIC_HURT = register("entity.generic.hurt");
    public static final SoundEvent GENERIC_DEATH = register("entity.generic.death");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent PLAYER_DEATH = register("entity.player.death");

    private static SoundEvent register(String name) {
        return Bootstrap.register(Registries.f_256840_, name, SoundEvent.m_262824_(new ResourceLocation(name)));
    }
}
