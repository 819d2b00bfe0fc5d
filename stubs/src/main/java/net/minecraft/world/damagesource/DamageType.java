// Plain stand-in for net.minecraft.world.damagesource.DamageType (Minecraft).
package net.minecraft.world.damagesource;

/** A damage type is known by its key (DamageTypes); its data (death message id) is not needed here. */
public record DamageType(String msgId) {
}
