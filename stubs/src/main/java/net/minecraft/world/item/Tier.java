// Plain stand-in for net.minecraft.world.item.Tier (Minecraft).
package net.minecraft.world.item;

public interface Tier {
    /** getLevel: harvest level (wood/gold 0 .. netherite 4) */
    int m_6604_();
}
