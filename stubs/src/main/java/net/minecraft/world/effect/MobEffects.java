// Plain stand-in for net.minecraft.world.effect.MobEffects (Minecraft).
package net.minecraft.world.effect;

import net.minecraft.server.Bootstrap;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    /** Resistance: each level takes 20% off damage that does not bypass it (see LivingEntity magic absorb). */
    public static final MobEffect DAMAGE_RESISTANCE = Bootstrap.register(ForgeRegistries.Keys.MOB_EFFECTS, "resistance",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
}
