// Plain stand-in for net.minecraft.world.item.Tier (Minecraft).
package net.minecraft.world.item;

/** A tool tier, known here by its name only (TC's mining_tier). */
public interface Tier {
}
