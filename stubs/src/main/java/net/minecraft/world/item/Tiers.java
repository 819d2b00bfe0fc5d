// Plain stand-in for net.minecraft.world.item.Tiers (Minecraft).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD, STONE, IRON, DIAMOND, GOLD, NETHERITE
}
