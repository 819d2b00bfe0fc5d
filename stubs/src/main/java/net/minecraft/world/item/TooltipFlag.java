// Plain stand-in for net.minecraft.world.item.TooltipFlag (Minecraft).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    /** isAdvanced */
    boolean m_7050_();
}
