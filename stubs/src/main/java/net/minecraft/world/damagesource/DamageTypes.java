// Plain stand-in for net.minecraft.world.damagesource.DamageTypes (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> MAGIC = key("magic"), FALL = key("fall"),
            MOB_ATTACK = key("mob_attack"), PLAYER_ATTACK = key("player_attack"), ARROW = key("arrow"),
            EXPLOSION = key("explosion"), PLAYER_EXPLOSION = key("player_explosion");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}
