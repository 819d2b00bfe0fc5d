// Plain stand-in for net.minecraft.world.phys.HitResult (Minecraft).
package net.minecraft.world.phys;

/** What a ray or a flight hit (the stand-in has entity hits only). */
public abstract class HitResult {
}
