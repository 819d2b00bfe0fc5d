// Plain stand-in for net.minecraft.world.level.material.Fluid (Minecraft).
package net.minecraft.world.level.material;

/** Only a registry type here: no world, so fluids never flow. */
public abstract class Fluid {
}
